/*
 * Holds a stream's audio settings as four ints and converts them to and from a JSON object keyed
 * by the field names. fromString reads exactly what toString writes, so the pair round-trips a
 * format as text.
 */
package com.evsalor.reliant.customer.type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The audio of a stream: codec, sample rate, channels and sample bits.
 */
public class ICatchAudioFormat {
    private final int codec;
    private final int frequency;
    private final int nChannels;
    private final int sampleBits;

    public ICatchAudioFormat(int codec, int frequency, int nChannels, int sampleBits) {
        this.codec = codec;
        this.frequency = frequency;
        this.nChannels = nChannels;
        this.sampleBits = sampleBits;
    }

    /** Reads the form toString writes; null when the text is not that. */
    public static ICatchAudioFormat fromString(String json) {
        try {
            JSONObject oo = new JSONObject(json);
            // All four keys must be present and numeric. A missing key or a non-number makes
            // getInt throw, and the whole parse then yields null.
            return new ICatchAudioFormat(oo.getInt("codec"), oo.getInt("frequency"), oo.getInt("nChannels"), oo.getInt("sampleBits"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        try {
            JSONObject oo = new JSONObject();
            oo.put("codec", codec);
            oo.put("frequency", frequency);
            oo.put("nChannels", nChannels);
            oo.put("sampleBits", sampleBits);
            return oo.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
