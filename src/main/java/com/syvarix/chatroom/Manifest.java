/*
 * Defines custom permission names derived from BuildConfig.APPLICATION_ID at class initialisation,
 * so they change with the application ID.
 */
package com.syvarix.chatroom;

public final class Manifest {

    public static final class permission {
        /**
         * Built from APPLICATION_ID, e.g. "com.syvarix.chatroom.permission.PROCESS_PUSH_MSG".
         */
        public static final String PROCESS_PUSH_MSG = BuildConfig.APPLICATION_ID + ".permission" + ".PROCESS_PUSH_MSG";

        /**
         * Built the same way as PROCESS_PUSH_MSG, with a different suffix.
         */
        public static final String MIPUSH_RECEIVE = BuildConfig.APPLICATION_ID + ".permission" + ".MIPUSH_RECEIVE";
    }

}
