/*
 * Holds three deprecated tables of tool codes and ToolId, which bundles a tool id, a native id and
 * a priority. ToolIds sort by ascending priority, but equality and hashing use only toolId and
 * nativeId. Two ToolIds that differ only in priority are therefore the same key in a hash map,
 * such as the engine's parameter map. The constructor checks the id against each table but keeps
 * none of the results.
 */
package com.cydelor.render.constant;

import java.util.Arrays;

public interface RenderConstants {

    @Deprecated
    int[] typeCodes = {8192, 8240, 8209, 8208, 8241, 8224, 8258, 8225, 8256, 8257, 8449};

    @Deprecated
    int[] maskCodes = {8449};

    @Deprecated
    int[] faceCodes = {40977};

    /**
     * Implements raw Comparable, so compareTo accepts any Object and casts it.
     */
    final class ToolId implements Comparable {

        public int toolId = 0;
        public int nativeId = 0;
        public int priority = 0;

        public ToolId(int id, int jniId, int priority) {
            toolId = id;
            nativeId = jniId;
            this.priority = priority;

            containsId(toolId, typeCodes);
            containsId(toolId, maskCodes);
            containsId(toolId, faceCodes);
        }

        /**
         * Linear scan that returns true on the first match and false for an empty array.
         */
        private boolean containsId(int id, int[] rules){
            for (int code : rules) {
                if (code == id) return true;
            }
            return false;
        }

        @Override
        public final int compareTo(Object another) {
            ToolId other = (ToolId) another;
            return (this.priority - other.priority);
        }

        @Override
        public final boolean equals(Object another) {
            boolean res = false;
            // Requires exactly ToolId's class; null or any other class gives false.
            if ((null != another) && (ToolId.class == another.getClass())) {
                ToolId grp = (ToolId) another;

                res = (toolId == grp.toolId) && (nativeId == grp.nativeId);
            }

            return res;
        }

        @Override
        public final int hashCode() {
            // Hashes the same two fields that equals compares, so equal ToolIds hash alike.
            return Arrays.hashCode(new int[]{toolId, nativeId});
        }

        @Override
        public String toString() {
            return "ID{" +
                    "toolID=" + toolId +
                    ", nativeID=" + nativeId +
                    ", priority=" + priority +
                    '}';
        }

    }

}
