package com.dalrivio.lite.demo.zishuo;

import androidx.fragment.app.Fragment;

import java.util.List;

/** The text video's ready-made inscriptions (texts others have used). */
public class InscriptionFragment extends Fragment {

    /** One inscription: its title, how many have used it and its lines. */
    public static class InscriptionData {
        private final String title;
        private final int useCount;
        private final List<String> lines;

        public InscriptionData(String title, int useCount, List<String> lines) {
            this.title = title;
            this.useCount = useCount;
            this.lines = lines;
        }

        public String getTitle() {
            return title;
        }

        public int getUseCount() {
            return useCount;
        }

        public List<String> getLines() {
            return lines;
        }
    }
}
