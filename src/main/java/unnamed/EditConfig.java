package unnamed;

/**
 * The output's settings chosen in the editor: its aspect ratio (width over height, 0 = the
 * media's own), and the sound effect of the whole edit (its MusicFilterType ordinal and the custom
 * pitch, 0..1).
 */
public class EditConfig {
    private float proportionAsp;
    private int soundEffectId;
    private float musicPitch = 0.5f;

    public float getProportionAsp() {
        return proportionAsp;
    }

    public void setProportionAsp(float proportionAsp) {
        this.proportionAsp = proportionAsp;
    }

    public int getSoundEffectId() {
        return soundEffectId;
    }

    public void setSoundEffectId(int soundEffectId) {
        this.soundEffectId = soundEffectId;
    }

    public float getMusicPitch() {
        return musicPitch;
    }

    public void setMusicPitch(float musicPitch) {
        this.musicPitch = musicPitch;
    }
}
