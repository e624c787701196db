/*
 * selectPlatform sums the weights of all platforms except ignoredId, with negative weights counted
 * as zero, draws a number below that total, and walks the candidates subtracting each weight until
 * the draw falls inside one. One Random is shared by all calls.
 */
package com.zalvilor.android.adsdk.ads.mediator.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks the platform to request next: a random pick weighted by each platform's weight, over the
 * platforms other than the one to skip.
 */
public class PlatFormSelector {
    private static final Random random = new Random();

    /**
     * Returns null when nothing is left once ignoredId is skipped. When no candidate has a
     * positive weight, the first candidate is taken.
     */
    public static <T extends BaseEntity> T selectPlatform(List<T> platforms, Integer ignoredId) {
        List<T> candidates = new ArrayList<>();
        int total = 0;
        for (T entity : platforms) {
            // getId is compared with the unboxed ignoredId; a null ignoredId skips nothing.
            if (ignoredId != null && entity.getId() == ignoredId) {
                continue;
            }
            candidates.add(entity);
            total += Math.max(0, entity.getWeight());
        }
        if (candidates.isEmpty()) {
            return null;
        }
        if (total <= 0) {
            return candidates.get(0);
        }
        // Example: weights 3, 0, 1 give a total of 4; draws 0 to 2 pick the first, while draw 3
        // passes the first (3 minus 3 leaves 0), passes the zero-weight one and picks the third. A
        // zero-weight platform is therefore never picked while some weight is positive.
        int r = random.nextInt(total);
        for (T entity : candidates) {
            int weight = Math.max(0, entity.getWeight());
            if (r < weight) {
                return entity;
            }
            r -= weight;
        }
        return candidates.get(candidates.size() - 1);
    }

    /**
     * What the selector reads of a platform. The sdk type is the platform id and the platform
     * type its fuse (port) type, 2 meaning served by the in-house ad server.
     */
    public abstract static class BaseEntity {
        public abstract int getId();

        public abstract int getWeight();

        public abstract int getPortType();

        /**
         * getSdkType and getPlatformType default to getId and getPortType; subclasses may override
         * them.
         */
        public int getSdkType() {
            return getId();
        }

        public int getPlatformType() {
            return getPortType();
        }
    }
}
