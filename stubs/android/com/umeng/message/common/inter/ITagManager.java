/*
 * Stand-in for com.umeng.message.common.inter.ITagManager (Umeng push SDK): holds the result type of the tag
 * calls.
 */
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        public final String status;
        public final String msg;

        public Result(String status, String msg) {
            this.status = status;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "status:" + status + ",msg:" + msg;
        }
    }
}
