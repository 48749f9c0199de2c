package com.melnodex.vip.taxi;

public final class R$array {
        /**
         * 2131361792 is 0x7F0A0000, and these four arrays take entries 0 through 3.
         */
        public static final int tunadrag_textValueArray = 2131361792;
        public static final int tunadialog_textValueArray_choice = 2131361793;
        public static final int tunadialog_textValueArray_confirm = 2131361794;
        public static final int lv_data = 2131361795;
    }
