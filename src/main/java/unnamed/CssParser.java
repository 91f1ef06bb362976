/*
 * Splits CSS text into flat selector and declaration pairs by scanning for brace pairs. Comments
 * are removed first, and each '{...}' block's inner text is kept trimmed but unparsed. Every
 * comma-separated selector before a block gets its own Rule.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads CSS text into its rules: one rule per selector, with the declarations of its block.
 */
public class CssParser {
    public enum Source {
        RenderOptions
    }

    public final Source source;

    public CssParser(Source source) {
        this.source = source;
    }

    public Ruleset parse(String css) {
        Ruleset ruleset = new Ruleset();
        // Non-greedy and dot-all, so a comment spanning several lines is removed while code
        // between two comments stays.
        String text = css.replaceAll("(?s)/\\*.*?\\*/", "");
        int start = 0;
        int open;
        while ((open = text.indexOf('{', start)) >= 0) {
            int close = text.indexOf('}', open);
            // When a block has no closing brace, the scan stops and that block's text is not read.
            if (close < 0) {
                break;
            }
            String declarations = text.substring(open + 1, close).trim();
            // "h1, h2 {color:red}" yields two rules that share the declarations "color:red"; empty
            // pieces, such as the one before the comma in ", p", are dropped.
            for (String selector : text.substring(start, open).split(",")) {
                if (!selector.trim().isEmpty()) {
                    ruleset.rules.add(new Rule(selector.trim(), declarations));
                }
            }
            start = close + 1;
        }
        return ruleset;
    }

    public static class Rule {
        public final String selector;
        public final String declarations;

        public Rule(String selector, String declarations) {
            this.selector = selector;
            this.declarations = declarations;
        }
    }

    public static class Ruleset {
        public final List<Rule> rules = new ArrayList<>();

        public int ruleCount() {
            return rules.size();
        }
    }
}
