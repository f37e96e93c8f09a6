package com.pridalio.android.gamebase.base.util

import androidx.annotation.NonNull
import java.util.Locale

/**
 * Miscellaneous string utility functionalities
 */
class StringUtility {
    companion object {

        /**
         * Checks if a String is empty ("") or null.
         *
         * @param target The String to check
         * @return true when [target] is null or has length == 0
         */
        @JvmStatic
        fun isEmpty(target: String?): Boolean {
            return target == null || target.isEmpty()
        }

        /**
         * Checks if a String is empty(""), null or whitespace only.
         *
         * @param target The String to check
         * @return true when [target] is null, empty or whitespace only
         */
        @JvmStatic
        fun isBlank(target: String?): Boolean {
            return target == null || target.isBlank()
        }

        /**
         * Upper-cases the first character when it is lower case; null becomes "".
         */
        @JvmStatic
        @NonNull
        fun capitalize(target: String?): String {
            val str = target ?: ""

            // Strings whose first character is not lower case are returned as is, for example
            // "1abc" or "Abc".
            if (str.isEmpty() || !Character.isLowerCase(str[0])) {
                return str
            }

            return StringBuilder()
                .append(str.substring(0,1).uppercase(Locale.ROOT))
                .append(str.substring(1))
                .toString()
        }
    }

}
