/*
 * onEvent runs on the publishing thread with the data object exactly as the publisher passed it,
 * possibly null.
 */
package com.ralsadex.framework.notification;

/** Receives what is published on the topics it subscribed to. */
public interface TopicSubscriber {
    void onEvent(String topic, Object data);
}
