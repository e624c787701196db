/*
 * Keeps a map from topic name to an ordered list of subscribers, guarded by the instance lock.
 * subscribe and unsubscribe edit the lists, and publish copies the topic's list under the lock and
 * calls the copy outside it. defaultCenter returns one shared instance, but separate instances can
 * also be made.
 */
package com.ralsadex.framework.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process publish/subscribe by topic name. publish calls each subscriber of the topic on the
 * publishing thread.
 */
public class NotificationCenter {
    private static final NotificationCenter DEFAULT = new NotificationCenter();
    private final Map<String, List<TopicSubscriber>> subscribers = new HashMap<>();

    public static NotificationCenter defaultCenter() {
        return DEFAULT;
    }

    public synchronized void subscribe(String topic, TopicSubscriber subscriber) {
        List<TopicSubscriber> list = subscribers.get(topic);
        if (list == null) {
            list = new ArrayList<>();
            subscribers.put(topic, list);
        }
        // A subscriber is kept once per topic, so subscribing twice still gives one call per
        // publish.
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    public synchronized void unsubscribe(String topic, TopicSubscriber subscriber) {
        List<TopicSubscriber> list = subscribers.get(topic);
        if (list != null) {
            // An emptied list stays in the map, and a later publish on that topic loops over
            // nothing.
            list.remove(subscriber);
        }
    }

    public void publish(String topic, Object data) {
        List<TopicSubscriber> copy;
        synchronized (this) {
            List<TopicSubscriber> list = subscribers.get(topic);
            if (list == null) {
                return;
            }
            // Subscribers added or removed during delivery count from the next publish, so a
            // subscriber removed mid-delivery may still get the current event.
            copy = new ArrayList<>(list);
        }
        for (TopicSubscriber subscriber : copy) {
            // An exception from one subscriber reaches the publisher and skips the remaining
            // subscribers.
            subscriber.onEvent(topic, data);
        }
    }
}
