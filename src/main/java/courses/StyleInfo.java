package courses;

import app.graphics.Paint;
import app.platform.Colors;
import graphics.Color;
import graphics.FontStyle;

/** The look of a course's title bar: its text paint, background and text colour. */
public class StyleInfo {
   public Paint font = new Paint();
   public Color color = Colors.HEADER_BACKGROUND;
   public Color textColor = Colors.white;

   public StyleInfo() {
      font.setSize(18);
      font.setFontStyle(FontStyle.BOLD);
   }
}
