/*
 * Checked exception that carries one of the integer result codes declared below, read back through
 * getErrorCode.
 */
package com.solletia.player.core.vip;

public class CloudException extends Exception
    {
        private int mErrorCode;
        public static final int ERR_SPACE_NOT_ENOUGH = 7;
        public static final int ERR_FOLDER_OVERLOAD = 8;
        public static final int ERR_FILE_OVERLOAD = 9;
        
        /**
         * Codes 0, 11, 12 and 13 name successful outcomes, so a caught instance is not always a
         * failure and its code must be checked.
         */
        public static final int ERR_REFRESH_OK = 0;
        public static final int ERR_NOT_LOGIN = 1;
        public static final int ERR_NETWORK_OR_P2P = 2;
        public static final int ERR_DELETE_SUCESS = 11;
        public static final int ERR_ADD_SUCESS = 12;
        public static final int ERR_REFRESH_DB_OK = 13;
        
        public CloudException(int code)
        {
            mErrorCode = code;
        }
        
        public int getErrorCode()
        {
            return mErrorCode;
        }
    }
