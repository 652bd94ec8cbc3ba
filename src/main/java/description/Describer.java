/*
 * Builds human-readable descriptions of database entries by choosing a label for each entry's
 * genre and kind, then filling numbered text templates. describe is the entry point and calls
 * formatYear, appendRange and the format helpers. Each of these writes into the shared args array
 * just before calling Template.format, so a template's arguments must be placed immediately before
 * it is formatted. The template table comes from register, keyed by database, or from the built-in
 * English set. Template codes index that table directly.
 */
package description;

import data.Database;
import app.language.CountryUtils;
import app.platform.PlatformHost;
import app.platform.Strings;
import java.util.ArrayList;
import java.util.HashMap;

public class Describer implements Templates {
  public static String[] ROMAN_NUMERALS = new String[] {
    "", "", "", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"
    , "XIII", "XIV", "XV", "XVI", "XVII", "XVIII", "XIX"
  };

  /**
   * Maps each database to the table passed to register. It is read only in the constructor, so
   * registering after a Describer is built does not change that Describer.
   */
  private static HashMap cache = new HashMap();

  /**
   * Arguments for template expansion.
   */
  private String args[] = new String[10];

  private String language;

  private int languageId;

  /**
   * Text returned by formatYear for value 8190. It is taken from meta string 3 of the database,
   * falling back to the platform's unknown label.
   */
  private String unknownLabel;

  /**
   * Templates used to describe things.
   */
  private Template[] templates;

  /**
   * Create describer.
   */
  public Describer(Database _d) {
    this.language = _d.getLanguage().getCode();
    this.languageId = CountryUtils.getLanguageId(language);
    this.unknownLabel = _d.getMetaString(3);
    if (unknownLabel == null) {
      unknownLabel = PlatformHost.instance.getString(Strings.UNKNOWN_LABEL);
    }

    //
    // Lookup templates.
    //
    templates = (Template[]) cache.get(_d);
    // A registered table wins even for English. Without one, only language "en" gets the built-in
    // set and any other language leaves templates null, so register must come before construction
    // for those languages.
    if (templates == null) {
      if (language.equals("en")) {
        //
        // Default implementation.
        //
        templates = Templates.TEMPLATES;
      }
    }
  }

  /**
   * Slot 0 stays null so template codes are one-based: _templates[0] becomes code 1, which is the
   * numbering describe and formatYear index with. A later call for the same database replaces the
   * earlier table.
   */
  public static void register(Database _db, String[] _templates) {
    Template[] templates = new Template[_templates.length + 1];
    for (int i = 1; i <= _templates.length; i++) {
      templates[i] = new Template(_templates[i - 1]);
    }

    Describer.cache.put(_db, templates);
  }

  /**
   * Append a year range in parentheses.
   */
  public void appendRange(StringBuilder _builder, int _from, int _to) {
    // There are three shapes. A _from of 8191 puts the end year through template 45. A _to of 8190
    // or 8191 puts the start year through template 44. Otherwise both years are joined with a
    // dash, e.g. 1850 and 1920 give "(1850 - 1920)".
    _builder.append("(");
    if (_from == 8191) {
      // only to
      args[0] = formatYear(_to);
      _builder.append(templates[45].format(args));
    } else if (_from != 8191 && (_to == 8190 || _to == 8191)) {
      // only from
      args[0] = formatYear(_from);
      _builder.append(templates[44].format(args));
    } else {
      _builder.append(formatYear(_from));
      _builder.append(" - ");
      _builder.append(formatYear(_to));
    }
    _builder.append(")");
  }

  /**
   * Copies the list into args from slot 0, so %1 is the first item. A list longer than ten throws
   * ArrayIndexOutOfBoundsException. Slots past the list size keep values from earlier calls.
   */
  public String formatList(int _templateCode, ArrayList _listOfStrings, TemplateContext _context) {
    for (int i = 0; i < _listOfStrings.size(); i++) {
      args[i] = (String) _listOfStrings.get(i);
    }

    _context.templateCode = _templateCode;
    return templates[_templateCode].format(args);
  }

  /**
   * Reads _context.database, so the caller must set it first, as the kind 49 branch of describe
   * does.
   */
  public String formatId(int _templateCode, int _id, TemplateContext _context) {
    args[0] = _context.database.getThingLabel(_id);
    _context.templateCode = _templateCode;
    return templates[_templateCode].format(args);
  }

  public String formatString(int _templateCode, String _string, TemplateContext _context) {
    args[0] = _string;
    _context.templateCode = _templateCode;
    return templates[_templateCode].format(args);
  }

  /**
   * Delegates to the database language's appendLinked. describe passes true for pair entries and
   * false when wrapping a label in its size category.
   */
  public String formatLinked(String _category, String _label, int _language, boolean _markAsLink, Database _database) {
    StringBuilder builder = new StringBuilder();
    _database.getLanguage().appendLinked(builder, _category, _label, _language, _markAsLink);
    return builder.toString();
  }

  /**
   * Returns _firstLabel unchanged when _secondLabel is null or already a substring of it. For
   * example, first "Paris Opera House" with second "Paris" stays as is. Otherwise the language
   * combines the two.
   */
  public String appendIfMissing(String _firstLabel, String _secondLabel, Database _database) {
    if (_secondLabel != null && !_firstLabel.contains(_secondLabel)) {
      StringBuilder builder = new StringBuilder();
      _database.getLanguage().appendCombined(builder, _firstLabel, _secondLabel);
      return builder.toString();
    } else {
      return _firstLabel;
    }
  }

  /**
   * Describe thing as human readable format.
   */
  public String describe(Database _db, Entry _thing) {
    StringBuilder builder = new StringBuilder();

    int kind = _thing.getKind();

    // Genre 2 is handled as pairs, 3 as lists and 4 as all other entries; any other genre yields
    // an empty string.
    if (_thing.getGenreIndex() == 2) {
      // list of two arguments
      PairThing pair = (PairThing) _thing;
      builder.append(formatLinked(pair.getCategoryLabel(), pair.getLabel(), pair.getCategory(languageId), true, _db));
      // For example, year 8191 with end year 1920 appends ' (died 1920)'.
      if (pair.year != 8192 && (pair.year != 8191 || (pair.getEndYear() != 8191 && pair.getEndYear() != 8190))) {
        builder.append(" ");
        appendRange(builder, pair.year, pair.getEndYear());
      }
    } else if (_thing.getGenreIndex() == 3) {
      // Output is the kind name, then the unit's name when the unit id is nonzero, then the label
      // of the size id when nonzero, each joined by ", ".
      ListThing list = (ListThing) _thing;
      builder.append(list.getKindName());
      if (list.getUnitId() != 0) {
        Entry unit = _db.getThingTable().getThing(_db, list.getUnitId());
        builder.append(", ");
        builder.append(unit.getName());
      }
      
      if (list.getSize() != 0) {
        String dimension = _db.getThingLabel(_thing.getSize());
        builder.append(", ");
        builder.append(dimension);
      }
      
    } else if (_thing.getGenreIndex() == 4) {
      // Starts from the kind name. The kind branches below may replace it and either clear the
      // genre name or keep it as the secondary label.
      String primaryLabel = _thing.getKindName();

      // Kinds 43, 45 and 57 prefer the alternative name when one exists.
      if ((kind == 43 || kind == 45 || kind == 57)
          && _thing.getAltName() != null) {
        primaryLabel = _thing.getAltName();
      }

      String secondaryLabel = _thing.getGenreName();

      if (secondaryLabel != null && kind == 57) {
        // Offsets of 2000000 or more are never looked up. A target of kind 54 makes the
        // genre name the whole label.
        if (_thing.getOffset() < 2000000 && _db.getThingTable().getThing(_db, _thing.getOffset()).getKind() == 54) {
          primaryLabel = secondaryLabel;
          secondaryLabel = null;
        }
      } else if (secondaryLabel != null && kind == 88) {
        if (_thing.getOffset() < 2000000) {
          Entry languageThing = _db.getThingTable().getThing(_db, _thing.getOffset());
          if (languageThing.getLength() == 3 || languageThing.getLength() == 2) {
            primaryLabel = secondaryLabel;
            secondaryLabel = null;
          }
        }
      } else if (kind == 47) {
        // This cast relies on ThingFactory creating an ExtendedThing for kind 47. The secondary
        // string pointer is preferred over the primary one.
        ExtendedThing character = (ExtendedThing) _thing;
        int secondary = character.getSecondary();
        int primary = character.getPrimary();
        int year = character.getYear();
        String personLabel = null;
        boolean hasYear = year != 8192 && year != 8191; 
        if (secondary != 0) {
          personLabel = _db.readString(secondary, -1, true);
        } else {
          personLabel = _db.readString(primary, -1, true);
        }
        
        TemplateContext context = new TemplateContext();
        int templateCode;
        ArrayList listOfStrings = new ArrayList();
        // The template depends on what is present: 88 with a person and a year, 77 with a person
        // only, 76 with a year only, 65 with neither. The person is added before the year, so with
        // both, %1 is the person and %2 the year; with only a year it is %1.
        if (personLabel != null) {
          templateCode = (hasYear) ? 88 : 77;
          listOfStrings.add(personLabel);
        } else {
          templateCode = (hasYear) ? 76 : 65;
        }

        // formatYear runs before formatList, so the value it leaves in args[0] is overwritten when
        // the list is copied in.
        if (hasYear) {
          listOfStrings.add(formatYear(year));
        }

        primaryLabel = formatList(templateCode, listOfStrings, context);
        secondaryLabel = null;
        
      } else if (kind == 49) {
        // For kind 49 the size holds an id whose label feeds counts 3, 5 and 6. This is why the
        // size-category wrapping below skips kind 49.
        int subtype = _thing.getSize();

        TemplateContext context = new TemplateContext();
        // formatId reads context.database, so both fields are set before the switch.
        context.describer = this;
        context.database = _db;
        CodedThing codedThing = (CodedThing) _thing;
        String textValue = codedThing.getText();
        // Counts 1, 2, 4, 7, 8 and 9 use the loaded text, and count 10 uses the loaded short
        // value. Counts 3, 5 and 6 use the size label. Any other count keeps the kind name.
        switch (_thing.getCount()) {
        case 1:
          primaryLabel = context.describer.formatString(111, textValue, context);
          break;

        case 10:
          int subcode = codedThing.getValue();
          primaryLabel = context.describer.formatString(113, Integer.toString(subcode), context);
          break;

        case 2:
          primaryLabel = context.describer.formatString(108, textValue, context);
          break;

        case 3:
          primaryLabel = context.describer.formatId(104, subtype, context);
          break;

        case 4:
          primaryLabel = context.describer.formatString(109, textValue, context);
          break;

        case 5:
          primaryLabel = context.describer.formatId(105, subtype, context);
          break;

        case 6:
          primaryLabel = context.describer.formatId(106, subtype, context);
          break;

        case 7:
          primaryLabel = context.describer.formatString(117, textValue, context);
          break;

        case 8:
          primaryLabel = context.describer.formatString(118, textValue, context);
          break;

        case 9:
          primaryLabel = context.describer.formatString(107, textValue, context);
          break;

        default:
          break;
        }
        
        secondaryLabel = null;
      } else if (kind == 61) {
        // Kinds 61, 81 and 93 each look up a label by count in a different database table. They
        // keep the kind name when the lookup returns null.
        String l = _db.getCodeText(_thing.getCount());
        if (l != null) {
          primaryLabel = l;
        }
        
        secondaryLabel = null;
      } else if (kind == 81) {
        String l = _db.getCodeTitle(_thing.getCount());
        if (l != null) {
          primaryLabel = l;
        }
        
        secondaryLabel = null;
      } else if (kind == 93) {
        String l = _db.getCodeName(_thing.getCount());
        if (l != null) {
          primaryLabel = l;
        }
        
        secondaryLabel = null;
      } else if (kind == 37 || kind == 94) {
        // Kinds 37 and 94 share one fixed resource string.
        primaryLabel = _db.getResourceString(36);
        secondaryLabel = null;
      } else if (kind == 50) {
        // Kind 50 always takes the genre name, even when that is null.
        primaryLabel = secondaryLabel;
        secondaryLabel = null;
      } else if (kind == 77) {
        // Kind 77 takes the secondary name, then the genre name, and otherwise keeps the kind
        // name.
        if (_thing.getSecondaryName() != null) {
          primaryLabel = _thing.getSecondaryName();
        } else if (secondaryLabel != null) {
          primaryLabel = secondaryLabel;
        }
        secondaryLabel = null;
      } else if (secondaryLabel != null && primaryLabel == null) {
        // Any remaining kind with no kind name falls back to the genre name.
        primaryLabel = secondaryLabel;
        secondaryLabel = null;
      }

      // A surviving genre name becomes the base, and the current label is added to it unless it is
      // already contained. A null primary label yields the genre name alone.
      if (secondaryLabel != null) {
        primaryLabel = appendIfMissing(secondaryLabel, primaryLabel, _db);
      }

      // A nonzero size names a category, so the label is wrapped as an unmarked link under that
      // category's label. Kinds 47, 49 and 79 are excluded.
      if (_thing.getSize() != 0 && kind != 47 && kind != 49
          && kind != 79) {
        primaryLabel = formatLinked(_db.getCategoryLabel(_thing.getSize()), primaryLabel, _thing.getCategory(languageId), false, _db);
      }
      builder.append(primaryLabel);

      // Kind 47 already placed its year through its template, so the year is not appended again.
      // Years 8192 and 8191 add nothing.
      if (_thing.getYear() != 8192 && _thing.getYear() != 8191 && kind != 47) {
        String yearLabel = this.formatYear(_thing.getYear());
        builder.append(" (" + yearLabel + ")");
      }
    }

    return builder.toString();
  }

  /**
   * Value 8190 returns the unknown label. Otherwise the low 13 bits hold the number. Bit 0x4000
   * selects century form and bit 0x2000 decade form, with century checked first. Bit 0x8000 wraps
   * the result in template 6.
   */
  public String formatYear(int _year) {
    if (_year == 8190) {
      return unknownLabel;
    }

    boolean isBce = (_year & 0x8000) != 0;
    boolean isDecade = (_year & 0x2000) != 0;
    boolean isCentury = (_year & 0x4000) != 0;
    int val = _year & 0x1FFF;

    String outputString = null;

    if (isCentury) {
      // The century number is val / 100 + 1. For example, 1850 gives 19 and uses template 1, while
      // centuries 1, 2 and 3 use templates 3, 4 and 5.
      int m = val / 100 + 1;
      args[0] = Integer.toString(m);

      int index = 1;
      if (m == 1) {
        index = 3;
      } else if (m == 2) {
        index = 4;
      } else if (m == 3) {
        index = 5;
      }

      outputString = templates[index].format(args);
    } else if (isDecade) {
      outputString = Integer.toString(val) + "s";
    } else {
      outputString = Integer.toString(val);
    }

    if (isBce) {
      args[0] = outputString;
      return templates[6].format(args);
    } else if (_year < 1000) {
      args[0] = outputString;
      return templates[7].format(args);
    } else {
      return outputString;
    }
  }
}
