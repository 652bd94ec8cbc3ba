package description;

import data.Database;

/**
 * Builds entries from the database at a start position. Each createX method makes a new object and
 * lets that object's load read the record.
 */
public abstract class ThingFactory {
	public static BasicEntry createAlpha(Database _db, int _startPos) {
	  BasicEntry anonymousEntry = new BasicEntry();
	  anonymousEntry.load(_db, _startPos);
	  return anonymousEntry;
	}
	
	public static SimpleEntry createBeta(Database _db, int _startPos) {
		SimpleEntry simpleEntry = new SimpleEntry();
		simpleEntry.load(_db, _startPos);
    return simpleEntry;
  }

	public static ExtendedEntryB createGamma(Database _db, int _startPos) {
		ExtendedEntryB extendedEntry = new ExtendedEntryB();
		extendedEntry.load(_db, _startPos);
    return extendedEntry;
  }
  
  public static SizedThing createDelta(Database _db, int _startPos) {
    SizedThing differentSizedThing = new SizedThing();
    differentSizedThing.load(_db, _startPos);
    return differentSizedThing;
  }
  
  public static TypedThing createEpsilon(Database _db, int _startPos) {
    TypedThing epsilonThing = new TypedThing();
    epsilonThing.load(_db, _startPos);
    return epsilonThing;
  }

  public static ExtendedThing createZeta(Database _db, int _startPos) {
    ExtendedThing zetaThing = new ExtendedThing();
    zetaThing.load(_db, _startPos);
    return zetaThing;
  }

  public static CodedThing createEta(Database _db, int _startPos) {
    CodedThing etaThing = new CodedThing();
    etaThing.load(_db, _startPos);
    return etaThing;
  }

  public static KappaThing createTheta(Database _db, int _startPos) {
    KappaThing thetaThing = new KappaThing();
    thetaThing.load(_db, _startPos);
    return thetaThing;
  }
  
  public static MuThing createIota(Database _db, int _startPos) {
    MuThing iotaThing = new MuThing();
    iotaThing.load(_db, _startPos);
    return iotaThing;
  }
  
  public static OmicronThing createKappa(Database _db, int _startPos) {
    OmicronThing kappaThing = new OmicronThing();
    kappaThing.load(_db, _startPos);
    return kappaThing;
  }

  public static PiThing createLambda(Database _db, int _startPos) {
    PiThing lambdaThing = new PiThing();
    lambdaThing.load(_db, _startPos);
    return lambdaThing;
  }

  public static RhoThing createMu(Database _db, int _startPos) {
    RhoThing muThing = new RhoThing();
    muThing.load(_db, _startPos);
    return muThing;
  }

  public static SigmaThing createNu(Database _db, int _startPos) {
    SigmaThing nuThing = new SigmaThing();
    nuThing.load(_db, _startPos);
    return nuThing;
  }

  public static TauThing createXi(Database _db, int _startPos) {
    TauThing xiThing = new TauThing();
    xiThing.load(_db, _startPos);
    return xiThing;
  }
  
  public static UpsilonThing createOmicron(Database _db, int _startPos) {
    UpsilonThing omicronThing = new UpsilonThing();
    omicronThing.load(_db, _startPos);
    return omicronThing;
  }
  
  public static PhiThing createPi(Database _db, int _startPos) {
    PhiThing piThing = new PhiThing();
    piThing.load(_db, _startPos);
    return piThing;
  }

  public static ChiThing createRho(Database _db, int _startPos) {
    ChiThing rhoThing = new ChiThing();
    rhoThing.load(_db, _startPos);
    return rhoThing;
  }

  public static EntityThing createSigma(Database _db, int _startPos) {
    EntityThing sigmaThing = new EntityThing();
    sigmaThing.load(_db, _startPos);
    return sigmaThing;
  }

  public static PsiThing createTau(Database _db, int _startPos) {
    PsiThing tauThing = new PsiThing();
    tauThing.load(_db, _startPos);
    return tauThing;
  }

  /**
   * Picks the class from the genre code of the kind: genre 1 gives word or link entries, 2 pairs,
   * 3 lists and 4 the per-kind records below. Any other genre, and kind 0 in genre 4, returns
   * null, so callers must check the result.
   */
  public static Entry readThing(Database _db, int _kind, int _startPos) {
  	int genre = Entry.getCode(_kind);
  	if (genre == 1) {
      // Kinds 94 to 98 are read with readWord as WordThing, which reports itself unsupported.
      // Every other genre-1 kind becomes a LinkThing.
      if (_kind == 98 || _kind == 96 || _kind == 95 || _kind == 97 || _kind == 94) {
    		WordThing aLinkThing = new WordThing();
    		aLinkThing.readWord(_db, _startPos);
    		return aLinkThing;
      } else {
  			LinkThing aLinkThing = new LinkThing();
  			aLinkThing.readLink(_db, _startPos);
  			return aLinkThing;
      }
    } else if (genre == 2) {
	    PairThing aPairThing = new PairThing();
			aPairThing.readPair(_db, _startPos);
			return aPairThing;
	  } else if (genre == 3) {
      ListThing aListThing = new ListThing();
      aListThing.readList(_db, _startPos);
      return aListThing;
    } else if (genre == 4 && _kind != 0) {
      // Describer.describe casts kind 47 to ExtendedThing and kind 49 to CodedThing, so moving
      // those cases to another class breaks describing them. Kinds 36 and 37 share BasicEntry.
      switch (_kind) {
      case 36:
      case 37:
        return ThingFactory.createAlpha(_db, _startPos);

      case 39:
        return ThingFactory.createBeta(_db, _startPos);

      case 43:
        return ThingFactory.createGamma(_db, _startPos);

      case 45:
        return ThingFactory.createDelta(_db, _startPos);

      case 44:
        return ThingFactory.createEpsilon(_db, _startPos);

      case 47:
        return ThingFactory.createZeta(_db, _startPos);

      case 49:
        return ThingFactory.createEta(_db, _startPos);

      case 50:
        return ThingFactory.createTheta(_db, _startPos);

      case 57:
        return ThingFactory.createIota(_db, _startPos);

      case 61:
	  		return ThingFactory.createKappa(_db, _startPos);

      case 62:
        return ThingFactory.createLambda(_db, _startPos);

      case 68:
	      return ThingFactory.createMu(_db, _startPos);

      case 69:
        return ThingFactory.createNu(_db, _startPos);

      case 74:
        return ThingFactory.createXi(_db, _startPos);

      case 78:
        return ThingFactory.createOmicron(_db, _startPos);
        
      case 80:
        return ThingFactory.createPi(_db, _startPos);
            
      case 81:
        return ThingFactory.createRho(_db, _startPos);

      case 88:
        return ThingFactory.createTau(_db, _startPos);

      case 93:
        return ThingFactory.createUpsilon(_db, _startPos);

      // Every genre-4 kind without its own case, including new ones, is read as EntityThing.
      default:
        return ThingFactory.createSigma(_db, _startPos);
      }
    } else {
      return null;
    }
  }
  
  public static FlaggedThing createUpsilon(Database _db, int _startPos) {
    FlaggedThing upsilonThing = new FlaggedThing();
    upsilonThing.load(_db, _startPos);
    return upsilonThing;
  } 

}
