/*
 * NAMES and RAW_IDS pair by index, so both arrays must keep the same order and length. The
 * constructor loads every sound into one SoundPool, and play looks up the returned id by name.
 */
package com.cytedex.elementcalculators.utils;

import android.content.Context;
import android.media.SoundPool;

import com.cytedex.elementcalculators.R;

import java.util.HashMap;

/**
 * Loads the key sounds from res/raw once and plays them by name.
 */
public class SoundPlayer {
    private static final String[] NAMES = {"zero", "one", "two", "three", "four", "five", "six",
            "seven", "eight", "nine", "dot", "plus", "minus", "multi", "div", "equal", "del", "c", "tap"};
    private static final int[] RAW_IDS = {R.raw.zero, R.raw.one, R.raw.two, R.raw.three, R.raw.four,
            R.raw.five, R.raw.six, R.raw.seven, R.raw.eight, R.raw.nine, R.raw.dot, R.raw.plus,
            R.raw.minus, R.raw.multi, R.raw.div, R.raw.equal, R.raw.del, R.raw.c, R.raw.tap};

    private SoundPool soundPool;
    private HashMap<String, Integer> soundIds = new HashMap<>();

    public SoundPlayer(Context context) {
        // At most four sounds play at the same time.
        soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        for (int i = 0; i < NAMES.length; i++) {
            // load returns an id at once while decoding continues, so a play right after
            // construction may be silent.
            soundIds.put(NAMES[i], soundPool.load(context, RAW_IDS[i], 1));
        }
    }

    public void play(String name) {
        // A name not in NAMES makes get return null, and unboxing it throws NullPointerException.
        // Otherwise the sound plays once at full volume on both sides and normal rate.
        soundPool.play(soundIds.get(name), 1, 1, 1, 0, 1);
    }
}
