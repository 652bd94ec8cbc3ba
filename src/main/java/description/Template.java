/*
 * Parses a mask string once into literal parts and numbered argument slots, then fills the slots
 * from an argument array on each format call. %n takes the single character after the percent sign
 * as n, and format reads _data[n - 1], so %1 is the first argument. Example: "%1 (%2)" with
 * {"Smith", "1920"} yields "Smith (1920)".
 */
package description;

import java.util.ArrayList;

public class Template {

  public static int INDEX_PART = 1;
  public static int LITERAL_PART = 2;

  private class TemplatePart {
    int kind;
    int index;
    String text;

    /**
     * Create part.
     */
    public TemplatePart(String _literal) {
      this.kind = LITERAL_PART;
      this.text = _literal;
    }

    /**
     * Create part.
     */
    public TemplatePart(int _index) {
      this.kind = INDEX_PART;
      this.index = _index;
    }
  }

  private TemplatePart[] parts;

  /**
	 * Parse a template in which %n stands for argument n.
	 */
	public Template(String _maskString) {
	  ArrayList listOfStrings = new ArrayList();
		int i = 0;
		while (i < _maskString.length()) {
			String token = "";
			int pos = _maskString.indexOf("%", i);
			if (pos == -1) {
			  break;
			} else {
			  if (pos > i) {
			     token = _maskString.substring(i, pos);
			     listOfStrings.add(new TemplatePart(token));
			  }
			  
			  // Only one character is read, so "%12" is argument 1 followed by the literal "2".
			  char index = _maskString.charAt(pos + 1);
			  listOfStrings.add(new TemplatePart((index - '0')));
			  i = pos + 2;
			}      
		}
		
		if (i < _maskString.length()) {
		  String token = _maskString.substring(i);
		  listOfStrings.add(new TemplatePart(token));
		}
		
		this.parts = (TemplatePart[]) listOfStrings.toArray(new TemplatePart[] {});
	}

	public String format(String[] _data) {
	  StringBuilder builder = new StringBuilder();
    for (TemplatePart part : parts) {
      if (part.kind == INDEX_PART) {
        builder.append(_data[part.index - 1]);
      } else {
        builder.append(part.text);
      }
    }
    
	  return builder.toString();
	}

}
