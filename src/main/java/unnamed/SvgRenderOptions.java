package unnamed;

public class SvgRenderOptions {
    public CssParser.Ruleset document = null;
    public PreserveAspectRatio aspect = null;
    public String css = null;
    public Svg.Box clipRect = null;
    public String viewId = null;
    public Svg.Box viewBox = null;
    /**
     * 解析给定文本并保存为 document
     * @param name 要解析的文本
     * @return 当前对象
     */
    public SvgRenderOptions setSelection( String name) {
        // The text is parsed as CSS and replaces any earlier document.
        this.document = new CssParser(CssParser.Source.RenderOptions).parse(name);
        return this;
    }

    /**
     * A parsed ruleset with no rules counts as having no document.
     */
    public boolean          hasDocument() { return (document != null && document.ruleCount() > 0); }
    public boolean          hasAspect() { return (aspect != null); }
    public boolean          hasCss() { return (css != null); }
    public boolean          hasViewId() { return (viewId != null); }
    public boolean          hasClipRect() { return (clipRect != null); }
    public boolean hasViewBox() { return (viewBox != null); }

    public SvgRenderOptions viewBox(float x, float y, float w, float h)
    {
        this.viewBox = new Svg.Box(x, y, w, h);
        return this;
    }
    /**
     * Create a fresh SvgRenderOptions with all fields set to null
     */
    public SvgRenderOptions()
    {
    }


    /**
     * Create a SvgRenderOptions using the fields of ro so that we can modify them without affecting the input.
     * The css field is not copied.
     * @param ro the source SvgRenderOptions
     */
    public SvgRenderOptions(SvgRenderOptions ro)
    {
        // A null source gives options with every field null.
        if (ro == null)
            return;
        // These are reference assignments, so the ruleset, aspect and boxes are shared with ro.
        this.document        = ro.document;
        this.aspect          = ro.aspect;
        this. clipRect = ro.clipRect;
        this. viewId    = ro.viewId;
        this. viewBox  = ro.viewBox;
    }



}
