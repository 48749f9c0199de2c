package com.melnodex.vip.taxi;

/**
 * Ids run from 0x7F040000 (anim_in, 2130968576) up by one to 0x7F040005 (sound_anim_show).
 */
public final class R$anim {

        public static final int anim_in = 2130968576;

        public static final int anim_out = 2130968577;

        public static final int rotate_loading_360 = 2130968578;

        public static final int slide_down = 2130968579;

        public static final int slide_up = 2130968580;

        public static final int sound_anim_show = 2130968581;
    }
