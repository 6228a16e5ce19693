package views.nativeAds;

/** The look of a TemplateView; the plain template has no settings. */
public class NativeTemplateStyle {
    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
