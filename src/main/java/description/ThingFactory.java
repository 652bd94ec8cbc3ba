/*
 * Turns a kind code and a start position into a loaded entry object. readThing asks Entry.getCode
 * for the kind's genre and then picks the class. Genres 1, 2 and 3 use word, link, pair and list
 * types with their own read methods. Genre 4 dispatches on kind to a record class. Each create
 * method constructs its record and calls load before returning it. Describer casts entries by
 * genre and kind, so changing a mapping here changes which casts there succeed.
 */
package description;

import data.Database;

public abstract class ThingFactory {
	/**
	 * Every create method follows this pattern: load reads the record starting at _startPos, so
	 * the returned object is already filled.
	 */
	public static BasicEntry createBasicEntry(Database _db, int _startPos) {
	  BasicEntry anonymousEntry = new BasicEntry();
	  anonymousEntry.load(_db, _startPos);
	  return anonymousEntry;
	}
	
	public static SimpleEntry createSimpleEntry(Database _db, int _startPos) {
		SimpleEntry simpleEntry = new SimpleEntry();
		simpleEntry.load(_db, _startPos);
    return simpleEntry;
  }

	public static Kind43Record createKind43Record(Database _db, int _startPos) {
		Kind43Record extendedEntry = new Kind43Record();
		extendedEntry.load(_db, _startPos);
    return extendedEntry;
  }
  
  public static SizedThing createSizedThing(Database _db, int _startPos) {
    SizedThing differentSizedThing = new SizedThing();
    differentSizedThing.load(_db, _startPos);
    return differentSizedThing;
  }
  
  public static TypedThing createTypedThing(Database _db, int _startPos) {
    TypedThing epsilonThing = new TypedThing();
    epsilonThing.load(_db, _startPos);
    return epsilonThing;
  }

  public static ExtendedThing createExtendedThing(Database _db, int _startPos) {
    ExtendedThing zetaThing = new ExtendedThing();
    zetaThing.load(_db, _startPos);
    return zetaThing;
  }

  public static CodedThing createCodedThing(Database _db, int _startPos) {
    CodedThing etaThing = new CodedThing();
    etaThing.load(_db, _startPos);
    return etaThing;
  }

  public static Kind50Record createKind50Record(Database _db, int _startPos) {
    Kind50Record thetaThing = new Kind50Record();
    thetaThing.load(_db, _startPos);
    return thetaThing;
  }
  
  public static Kind57Record createKind57Record(Database _db, int _startPos) {
    Kind57Record iotaThing = new Kind57Record();
    iotaThing.load(_db, _startPos);
    return iotaThing;
  }
  
  public static Kind61Record createKind61Record(Database _db, int _startPos) {
    Kind61Record kappaThing = new Kind61Record();
    kappaThing.load(_db, _startPos);
    return kappaThing;
  }

  public static Kind62Record createKind62Record(Database _db, int _startPos) {
    Kind62Record lambdaThing = new Kind62Record();
    lambdaThing.load(_db, _startPos);
    return lambdaThing;
  }

  public static Kind68Record createKind68Record(Database _db, int _startPos) {
    Kind68Record muThing = new Kind68Record();
    muThing.load(_db, _startPos);
    return muThing;
  }

  public static Kind69Record createKind69Record(Database _db, int _startPos) {
    Kind69Record nuThing = new Kind69Record();
    nuThing.load(_db, _startPos);
    return nuThing;
  }

  public static Kind74Record createKind74Record(Database _db, int _startPos) {
    Kind74Record xiThing = new Kind74Record();
    xiThing.load(_db, _startPos);
    return xiThing;
  }
  
  public static Kind78Record createKind78Record(Database _db, int _startPos) {
    Kind78Record omicronThing = new Kind78Record();
    omicronThing.load(_db, _startPos);
    return omicronThing;
  }
  
  public static Kind80Record createKind80Record(Database _db, int _startPos) {
    Kind80Record piThing = new Kind80Record();
    piThing.load(_db, _startPos);
    return piThing;
  }

  public static Kind81Record createKind81Record(Database _db, int _startPos) {
    Kind81Record rhoThing = new Kind81Record();
    rhoThing.load(_db, _startPos);
    return rhoThing;
  }

  public static EntityThing createEntityThing(Database _db, int _startPos) {
    EntityThing sigmaThing = new EntityThing();
    sigmaThing.load(_db, _startPos);
    return sigmaThing;
  }

  public static Kind88Record createKind88Record(Database _db, int _startPos) {
    Kind88Record tauThing = new Kind88Record();
    tauThing.load(_db, _startPos);
    return tauThing;
  }

  /**
   * The genre decides first and the kind only refines it. Combinations that match no branch return
   * null rather than throwing.
   */
  public static Entry readThing(Database _db, int _kind, int _startPos) {
  	int genre = Entry.getCode(_kind);
  	if (genre == 1) {
      // Kinds 94 to 98 in genre 1 carry only a header and become WordThing; other genre-1 kinds
      // are links.
      if (_kind == 98 || _kind == 96 || _kind == 95 || _kind == 97 || _kind == 94) {
    		WordThing wordThing = new WordThing();
    		wordThing.readWord(_db, _startPos);
    		return wordThing;
      } else {
  			LinkThing aLinkThing = new LinkThing();
  			aLinkThing.readLink(_db, _startPos);
  			return aLinkThing;
      }
    } else if (genre == 2) {
	    // Pair and list entries use dedicated read methods instead of load.
	    PairThing aPairThing = new PairThing();
			aPairThing.readPair(_db, _startPos);
			return aPairThing;
	  } else if (genre == 3) {
      ListThing aListThing = new ListThing();
      aListThing.readList(_db, _startPos);
      return aListThing;
    } else if (genre == 4 && _kind != 0) {
      switch (_kind) {
      // Kinds 36 and 37 share the basic entry class.
      case 36:
      case 37:
        return ThingFactory.createBasicEntry(_db, _startPos);

      case 39:
        return ThingFactory.createSimpleEntry(_db, _startPos);

      case 43:
        return ThingFactory.createKind43Record(_db, _startPos);

      case 45:
        return ThingFactory.createSizedThing(_db, _startPos);

      case 44:
        return ThingFactory.createTypedThing(_db, _startPos);

      // Describer casts kind 47 to ExtendedThing and kind 49 to CodedThing, so it depends on these
      // two cases.
      case 47:
        return ThingFactory.createExtendedThing(_db, _startPos);

      case 49:
        return ThingFactory.createCodedThing(_db, _startPos);

      case 50:
        return ThingFactory.createKind50Record(_db, _startPos);

      case 57:
        return ThingFactory.createKind57Record(_db, _startPos);

      case 61:
	  		return ThingFactory.createKind61Record(_db, _startPos);

      case 62:
        return ThingFactory.createKind62Record(_db, _startPos);

      case 68:
	      return ThingFactory.createKind68Record(_db, _startPos);

      case 69:
        return ThingFactory.createKind69Record(_db, _startPos);

      case 74:
        return ThingFactory.createKind74Record(_db, _startPos);

      case 78:
        return ThingFactory.createKind78Record(_db, _startPos);
        
      case 80:
        return ThingFactory.createKind80Record(_db, _startPos);
            
      case 81:
        return ThingFactory.createKind81Record(_db, _startPos);

      case 88:
        return ThingFactory.createKind88Record(_db, _startPos);

      // Kind 93 goes to FlaggedThing, whose factory method is declared after readThing.
      case 93:
        return ThingFactory.createFlaggedThing(_db, _startPos);

      // Any other genre-4 kind falls back to a plain EntityThing, the class CodedThing and
      // TypedThing extend.
      default:
        return ThingFactory.createEntityThing(_db, _startPos);
      }
    } else {
      return null;
    }
  }
  
  public static FlaggedThing createFlaggedThing(Database _db, int _startPos) {
    FlaggedThing upsilonThing = new FlaggedThing();
    upsilonThing.load(_db, _startPos);
    return upsilonThing;
  } 

}
