package wa.android.bitmaputils;

public final class R {
  public static final class attr {
    /**  Specifies the background color for the card. 
     */
    public static final int cardBackgroundColor = 0x7f01002d;
    /**  Specifies the corner radius of the CardView 
     */
    public static final int cardCornerRadius = 0x7f01002e;
    /**  Specifies the z-axis elevation for the CardView 
     */
    public static final int cardElevation = 0x7f01002f;
    /**  Specifies the maximum z-axis elevation for the CardView. 
     */
    public static final int cardMaxElevation = 0x7f010030;
    /**  Whether CardView should add extra padding to content to avoid overlaps with the CardView corners
     *  in pre-Lollipop or when preventing corner overlap is set to true.
     */
    public static final int cardPreventCornerOverlap = 0x7f010032;
    /**  Whether CardView should add extra padding on API 21+ to content to account for shadows and
     *  corners.
     */
    public static final int cardUseCompatPadding = 0x7f010031;
    /**  An {@link android.graphics.Rect} describing the inset margins for the card's content. 
     */
    public static final int contentPadding = 0x7f010033;
    /**  The inset margin on the bottom of the card content. 
     */
    public static final int contentPaddingBottom = 0x7f010037;
    /**  The inset margin on the left of the card content. 
     */
    public static final int contentPaddingLeft = 0x7f010034;
    /**  The inset margin on the right of the card content. 
     */
    public static final int contentPaddingRight = 0x7f010035;
    /**  The inset margin on the top of the card content. 
     */
    public static final int contentPaddingTop = 0x7f010036;
  }
  public static final class color {
    public static final int cardview_dark_background = 0x7f090063;
    public static final int cardview_light_background = 0x7f090064;
    public static final int cardview_shadow_end_color = 0x7f090065;
    public static final int cardview_shadow_start_color = 0x7f090066;
  }
  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f080064;
    public static final int cardview_default_elevation = 0x7f080065;
    public static final int cardview_default_radius = 0x7f080066;
  }
  public static final class drawable {
    public static final int ic_launcher = 0x7f020209;
  }
  public static final class string {
    public static final int app_name = 0x7f07003e;
  }
  public static final class style {
    /**  AppTheme selector, overrides value to apply proper theme based on platform/API level 
     */
    public static final int AppBaseTheme = 0x7f0a000b;
    /**  Application theme. 
     */
    public static final int AppTheme = 0x7f0a0001;
    public static final int CardView = 0x7f0a00b7;
    public static final int CardView_Dark = 0x7f0a00b8;
    public static final int CardView_Light = 0x7f0a00b9;
  }
  public static final class styleable {
    /**  Attributes that can be used with a CardView.
     *  <p>Includes the following attributes:</p>
     *  <table>
     *  <colgroup align="left" />
     *  <colgroup align="left" />
     *  <tr><th>Attribute</th><th>Description</th></tr>
     *  <tr><td><code>{@link #CardView_cardBackgroundColor cardBackgroundColor}</code></td><td></td></tr>
     *  <tr><td><code>{@link #CardView_cardCornerRadius cardCornerRadius}</code></td><td></td></tr>
     *  <tr><td><code>{@link #CardView_cardElevation cardElevation}</code></td><td></td></tr>
     *  <tr><td><code>{@link #CardView_cardMaxElevation cardMaxElevation}</code></td><td></td></tr>
     *  <tr><td><code>{@link #CardView_cardPreventCornerOverlap cardPreventCornerOverlap}</code></td><td></td></tr>
     *  <tr><td><code>{@link #CardView_cardUseCompatPadding cardUseCompatPadding}</code></td><td></td></tr>
     *  <tr><td><code>{@link #CardView_contentPadding contentPadding}</code></td><td></td></tr>
     *  <tr><td><code>{@link #CardView_contentPaddingBottom contentPaddingBottom}</code></td><td></td></tr>
     *  <tr><td><code>{@link #CardView_contentPaddingLeft contentPaddingLeft}</code></td><td></td></tr>
     *  <tr><td><code>{@link #CardView_contentPaddingRight contentPaddingRight}</code></td><td></td></tr>
     *  <tr><td><code>{@link #CardView_contentPaddingTop contentPaddingTop}</code></td><td></td></tr>
     *  </table>
     *  @see #CardView_cardBackgroundColor
     *  @see #CardView_cardCornerRadius
     *  @see #CardView_cardElevation
     *  @see #CardView_cardMaxElevation
     *  @see #CardView_cardPreventCornerOverlap
     *  @see #CardView_cardUseCompatPadding
     *  @see #CardView_contentPadding
     *  @see #CardView_contentPaddingBottom
     *  @see #CardView_contentPaddingLeft
     *  @see #CardView_contentPaddingRight
     *  @see #CardView_contentPaddingTop
     */
    public static final int[] CardView = {
      0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
      0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
      0x7f010035, 0x7f010036, 0x7f010037
    };
    /**
      * <p>This symbol is the offset where the {@link R.attr#cardBackgroundColor}
      * attribute's value can be found in the {@link #CardView} array.
      *
      * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
      * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
      * "<code>#<i>aarrggbb</i></code>".


      */
    public static final int CardView_cardBackgroundColor = 0;
    /**
      * <p>This symbol is the offset where the {@link R.attr#cardCornerRadius}
      * attribute's value can be found in the {@link #CardView} array.


      */
    public static final int CardView_cardCornerRadius = 1;
    /**
      * <p>This symbol is the offset where the {@link R.attr#cardElevation}
      * attribute's value can be found in the {@link #CardView} array.


      */
    public static final int CardView_cardElevation = 2;
    /**
      * <p>This symbol is the offset where the {@link R.attr#cardMaxElevation}
      * attribute's value can be found in the {@link #CardView} array.


      */
    public static final int CardView_cardMaxElevation = 3;
    /**
      * <p>This symbol is the offset where the {@link R.attr#cardPreventCornerOverlap}
      * attribute's value can be found in the {@link #CardView} array.


      */
    public static final int CardView_cardPreventCornerOverlap = 5;
    /**
      * <p>This symbol is the offset where the {@link R.attr#cardUseCompatPadding}
      * attribute's value can be found in the {@link #CardView} array.


      */
    public static final int CardView_cardUseCompatPadding = 4;
    /**
      * <p>This symbol is the offset where the {@link R.attr#contentPadding}
      * attribute's value can be found in the {@link #CardView} array.


      */
    public static final int CardView_contentPadding = 6;
    /**
      * <p>This symbol is the offset where the {@link R.attr#contentPaddingBottom}
      * attribute's value can be found in the {@link #CardView} array.


      */
    public static final int CardView_contentPaddingBottom = 10;
    /**
      * <p>This symbol is the offset where the {@link R.attr#contentPaddingLeft}
      * attribute's value can be found in the {@link #CardView} array.


      */
    public static final int CardView_contentPaddingLeft = 7;
    /**
      * <p>This symbol is the offset where the {@link R.attr#contentPaddingRight}
      * attribute's value can be found in the {@link #CardView} array.


      */
    public static final int CardView_contentPaddingRight = 8;
    /**
      * <p>This symbol is the offset where the {@link R.attr#contentPaddingTop}
      * attribute's value can be found in the {@link #CardView} array.


      */
    public static final int CardView_contentPaddingTop = 9;
  }
}
