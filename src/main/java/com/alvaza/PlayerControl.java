package com.alvaza;

/**
 * Playback control of a built virtual video. Times are in seconds.
 */
public interface PlayerControl {

    void start();

    void pause();

    void stop();

    boolean isPlaying();

    void seekTo(float position);

    float getCurrentPosition();

    float getDuration();

    /**
     * Playback events.
     */
    abstract class PlayerListener {
        public void onPlayerPrepared() {
        }

        /**
         * @return true if the error was handled
         */
        public boolean onPlayerError(int what, int extra) {
            return false;
        }

        public void onPlayerCompletion() {
        }

        public void onGetCurrentPosition(float position) {
        }
    }

    /**
     * Engine information while playing.
     */
    interface OnInfoListener {
        boolean onInfo(int what, int extra, Object info);
    }
}
