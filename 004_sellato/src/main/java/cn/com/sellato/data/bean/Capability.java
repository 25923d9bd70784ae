/*
 * Records, for each of many letter-suffixed features, a capable flag and an enable flag as two
 * independent booleans, exposed through is/set accessors that only read or store them. Every flag
 * is a primitive boolean with no initializer, so a new instance reports false everywhere until
 * setters run. Nothing ties the two flags of a pair together, so an enable flag can be true while
 * its capable flag is false. Field names are case-sensitive, so a lowercase and an uppercase
 * suffix of the same letter are separate fields with their own accessors.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

public class Capability implements Serializable {

	/**
	 * Default serialization matches stored fields by name, so adding a new flag pair keeps older
	 * data readable with the new flags false, while renaming or removing a flag drops its stored
	 * value; changing this constant instead makes all older data unreadable.
	 */
	private static final long serialVersionUID = 4250874170318750463L;
	private boolean capableP;
	private boolean capableB;
	private boolean capableR;
	private boolean capableO;
	private boolean capableA;
	private boolean capableS;
	private boolean capableV;
	private boolean capableE;
	private boolean capableG;
	private boolean capableD;
	private boolean capableH;
	private boolean capableC;
	private boolean capableF;
	private boolean capableT;
	private boolean capableJ;
	private boolean capableK;
	private boolean capableI;
	private boolean capableL;
	private boolean capableN;
	private boolean capableQ;
	private boolean capableW;
	private boolean capableZ;
	private boolean capablea;
	private boolean capableb;
	private boolean capablec;
	private boolean capabled;
	private boolean capablee;
	private boolean capablef;
	private boolean capableg;
	private boolean capableh;
	private boolean capablei;
	private boolean capablej;
	private boolean capablek;
	private boolean capableu;
	private boolean capablev;
	private boolean capablex;
	private boolean capabley;
	private boolean capablez;
	private boolean capablep;
	private boolean capabler;
	private boolean capables;
	private boolean capableo;
	private boolean capablel;
	private boolean capablem;
	/**
	 * Each capable field above has an enable field with the same suffix below, listed in the same
	 * order; keep both lists in step when adding a suffix so each feature gets a matching pair.
	 */
	private boolean enableP;
	private boolean enableB;
	private boolean enableR;
	private boolean enableO;
	private boolean enableA;
	private boolean enableS;
	private boolean enableV;
	private boolean enableE;
	private boolean enableG;
	private boolean enableD;
	private boolean enableH;
	private boolean enableC;
	private boolean enableF;
	private boolean enableT;
	private boolean enableJ;
	private boolean enableK;
	private boolean enableI;
	private boolean enableL;
	private boolean enableN;
	private boolean enableQ;
	private boolean enableW;
	private boolean enableZ;
	private boolean enablea;
	private boolean enableb;
	private boolean enablec;
	/**
	 * This is the d-suffix enable flag; its name also spells the word enabled, which gives its
	 * accessors the JavaBeans names of a property called enabled.
	 */
	private boolean enabled;
	private boolean enablee;
	private boolean enablef;
	private boolean enableg;
	private boolean enableh;
	private boolean enablei;
	private boolean enablej;
	private boolean enablek;
	private boolean enableu;
	private boolean enablev;
	private boolean enablex;
	private boolean enabley;
	private boolean enablez;
	private boolean enablep;
	private boolean enabler;
	private boolean enables;
	private boolean enableo;
	private boolean enablel;
	private boolean enablem;
	/**
	 * The M, U and n pairs are declared here, after both main blocks, but they default and
	 * serialize exactly like the rest; default serialization orders fields by name, so their
	 * position in the source does not matter.
	 */
	private boolean enableM;
	private boolean capableM;
	private boolean enableU;
	private boolean capableU;
	private boolean capablen;
	private boolean enablen;
	
	
	/**
	 * Accessors follow no fixed order by suffix or case, so find the pair for a flag by its exact
	 * name; the lowercase and uppercase getters for one letter can sit far apart.
	 */
	public boolean isCapablel() {
		return capablel;
	}

	public void setCapablel(boolean capablel) {
		this.capablel = capablel;
	}

	public boolean isCapablem() {
		return capablem;
	}

	public void setCapablem(boolean capablem) {
		this.capablem = capablem;
	}

	
	/**
	 * JavaBeans introspection turns isCapableo into a property named capableo and isCapableO into
	 * capableO, so anything that binds these flags by property name must use the exact case of the
	 * suffix.
	 */
	public boolean isCapableo() {
		return capableo;
	}

	public void setCapableo(boolean capableo) {
		this.capableo = capableo;
	}

	public boolean isEnablel() {
		return enablel;
	}

	public void setEnablel(boolean enablel) {
		this.enablel = enablel;
	}

	public boolean isEnablem() {
		return enablem;
	}

	public void setEnablem(boolean enablem) {
		this.enablem = enablem;
	}

	
	public boolean isEnableo() {
		return enableo;
	}

	public void setEnableo(boolean enableo) {
		this.enableo = enableo;
	}

    public boolean isCapablej() {
	    return capablej;
    }
    public void setCapablej(boolean capablej) {
	    this.capablej = capablej;
    }
    
    public boolean isCapablek() {
  	    return capablek;
      }

      public void setCapablek(boolean capablek) {
  	    this.capablek = capablek;
      }
      
	/**
	 * capablen and capableN are distinct fields; this one belongs to the group declared last among
	 * the fields.
	 */
	public boolean isCapablen() {
		return capablen;
	}

	public void setCapablen(boolean capablen) {
		this.capablen = capablen;
	}
	
	
	public boolean isEnablej() {
		return enablej;
	}

	public void setEnablej(boolean enablej) {
		this.enablej = enablej;
	}

	public boolean isEnablek() {
		return enablek;
	}

	public void setEnablek(boolean enablek) {
		this.enablek = enablek;
	}

	public boolean isEnablen() {
		return enablen;
	}

	public void setEnablen(boolean enablen) {
		this.enablen = enablen;
	}

	/**
	 * isCapableM and isCapablem return different fields; setting one leaves the other false unless
	 * it is set separately.
	 */
	public boolean isCapableM() {
		return capableM;
	}

	public void setCapableM(boolean capableM) {
		this.capableM = capableM;
	}
	
	
	public boolean isEnableM() {
		return enableM;
	}

	public void setEnableM(boolean enableM) {
		this.enableM = enableM;
	}
	

	/**
	 * Its setter, setCapableL, comes further down after the N accessors; both reach the same
	 * field, so moving either method changes nothing.
	 */
	public boolean isCapableL() {
		return capableL;
	}

/**
 * Each setter stores its argument at once and there is no change notification, so anything showing
 * these flags must read them again after a change.
 */
public boolean isCapableQ() {
	return capableQ;
}

public void setCapableQ(boolean capableQ) {
	this.capableQ = capableQ;
}

public boolean isEnableQ() {
	return enableQ;
}

public void setEnableQ(boolean enableQ) {
	this.enableQ = enableQ;
}

	public boolean isCapableN() {
		return capableN;
	}

	public void setCapableN(boolean capableN) {
		this.capableN = capableN;
	}

	public void setCapableL(boolean capableL) {
		this.capableL = capableL;
	}

	public boolean isCapableP() {
		return capableP;
	}

	public void setCapableP(boolean capableP) {
		this.capableP = capableP;
	}

	public boolean isCapableB() {
		return capableB;
	}

	public void setCapableB(boolean capableB) {
		this.capableB = capableB;
	}

	public boolean isCapableR() {
		return capableR;
	}

	public void setCapableR(boolean capableR) {
		this.capableR = capableR;
	}

	public boolean isCapableO() {
		return capableO;
	}

	public void setCapableO(boolean capableO) {
		this.capableO = capableO;
	}

	/**
	 * capableI and the lowercase capablei are separate fields; the lowercase one is read and
	 * written by its own accessors further down.
	 */
	public boolean isCapableI() {
		return capableI;
	}

	public void setCapableI(boolean capableI) {
		this.capableI = capableI;
	}

	public boolean isEnableI() {
		return enableI;
	}

	public void setEnableI(boolean enableI) {
		this.enableI = enableI;
	}

	public boolean isCapableA() {
		return capableA;
	}

	public void setCapableA(boolean capableA) {
		this.capableA = capableA;
	}

	public boolean isCapableS() {
		return capableS;
	}

	public void setCapableS(boolean capableS) {
		this.capableS = capableS;
	}

	public boolean isCapableV() {
		return capableV;
	}

	public void setCapableV(boolean capableV) {
		this.capableV = capableV;
	}

	public boolean isCapableE() {
		return capableE;
	}

	public void setCapableE(boolean capableE) {
		this.capableE = capableE;
	}

	public boolean isCapableG() {
		return capableG;
	}

	public void setCapableG(boolean capableG) {
		this.capableG = capableG;
	}

	public boolean isCapableD() {
		return capableD;
	}

	public void setCapableD(boolean capableD) {
		this.capableD = capableD;
	}

	public boolean isCapableH() {
		return capableH;
	}

	public void setCapableH(boolean capableH) {
		this.capableH = capableH;
	}

	public boolean isCapableC() {
		return capableC;
	}

	public void setCapableC(boolean capableC) {
		this.capableC = capableC;
	}

	public boolean isCapableF() {
		return capableF;
	}

	public void setCapableF(boolean capableF) {
		this.capableF = capableF;
	}

	public boolean isCapableT() {
		return capableT;
	}

	public void setCapableT(boolean capableT) {
		this.capableT = capableT;
	}

	public boolean isCapableJ() {
		return capableJ;
	}

	public void setCapableJ(boolean capableJ) {
		this.capableJ = capableJ;
	}

	public boolean isCapableK() {
		return capableK;
	}

	public void setCapableK(boolean capableK) {
		this.capableK = capableK;
	}

	/**
	 * The uppercase enable accessors from here mirror the capable run above; each setter
	 * overwrites only its own flag and returns nothing.
	 */
	public boolean isEnableP() {
		return enableP;
	}

	public void setEnableP(boolean enableP) {
		this.enableP = enableP;
	}

	public boolean isEnableB() {
		return enableB;
	}

	public void setEnableB(boolean enableB) {
		this.enableB = enableB;
	}

	public boolean isEnableR() {
		return enableR;
	}

	public void setEnableR(boolean enableR) {
		this.enableR = enableR;
	}

	public boolean isEnableO() {
		return enableO;
	}

	public void setEnableO(boolean enableO) {
		this.enableO = enableO;
	}

	public boolean isEnableA() {
		return enableA;
	}
	
    /**
     * The N enable accessors sit between isEnableA and setEnableA; the A getter and setter still
     * pair with each other, not with N.
     */
    public boolean isEnableN() {
    	return enableN;
    }

    public void setEnableN(boolean enableN) {
    	this.enableN = enableN;
    }

	public void setEnableA(boolean enableA) {
		this.enableA = enableA;
	}

	public boolean isEnableS() {
		return enableS;
	}

	public void setEnableS(boolean enableS) {
		this.enableS = enableS;
	}

	public boolean isEnableV() {
		return enableV;
	}

	public void setEnableV(boolean enableV) {
		this.enableV = enableV;
	}

	public boolean isEnableE() {
		return enableE;
	}

	public void setEnableE(boolean enableE) {
		this.enableE = enableE;
	}

	public boolean isEnableG() {
		return enableG;
	}

	public void setEnableG(boolean enableG) {
		this.enableG = enableG;
	}

	public boolean isEnableD() {
		return enableD;
	}

	public void setEnableD(boolean enableD) {
		this.enableD = enableD;
	}

	public boolean isEnableH() {
		return enableH;
	}

	public void setEnableH(boolean enableH) {
		this.enableH = enableH;
	}

	public boolean isEnableC() {
		return enableC;
	}

	public void setEnableC(boolean enableC) {
		this.enableC = enableC;
	}

	public boolean isEnableF() {
		return enableF;
	}

	public void setEnableF(boolean enableF) {
		this.enableF = enableF;
	}

	public boolean isEnableT() {
		return enableT;
	}

	public void setEnableT(boolean enableT) {
		this.enableT = enableT;
	}

	public boolean isEnableJ() {
		return enableJ;
	}

	public void setEnableJ(boolean enableJ) {
		this.enableJ = enableJ;
	}

	public boolean isEnableK() {
		return enableK;
	}

	public void setEnableK(boolean enableK) {
		this.enableK = enableK;
	}

	public boolean isEnableL() {
		return enableL;
	}

	public void setEnableL(boolean enableL) {
		this.enableL = enableL;
	}

	/**
	 * The W and Z pairs come after the uppercase runs and, like the others, keep each flag
	 * independent of its partner.
	 */
	public boolean isCapableW() {
		return capableW;
	}

	public void setCapableW(boolean capableW) {
		this.capableW = capableW;
	}

	public boolean isEnableW() {
		return enableW;
	}

	public void setEnableW(boolean enableW) {
		this.enableW = enableW;
	}

	public boolean isCapableZ() {
		return capableZ;
	}

	public boolean isEnableZ() {
		return enableZ;
	}

	public void setCapableZ(boolean capableZ) {
		this.capableZ = capableZ;
	}

	public void setEnableZ(boolean enableZ) {
		this.enableZ = enableZ;
	}

	/**
	 * @return the capablea
	 */
	public boolean isCapablea() {
		// A run begins here in which each lowercase accessor carries a Javadoc stub; capabled is
		// left out of this run and declared near the end, while enabled is included.
		return capablea;
	}

	/**
	 * @return the capableb
	 */
	public boolean isCapableb() {
		return capableb;
	}

	/**
	 * @return the capablec
	 */
	public boolean isCapablec() {
		return capablec;
	}
	
	/**
	 * @return the capablee
	 */
	public boolean isCapablee() {
		return capablee;
	}

	/**
	 * @return the capablef
	 */
	public boolean isCapablef() {
		return capablef;
	}

	/**
	 * @return the capableg
	 */
	public boolean isCapableg() {
		return capableg;
	}

	/**
	 * @return the capableh
	 */
	public boolean isCapableh() {
		return capableh;
	}

	/**
	 * @return the capablei
	 */
	public boolean isCapablei() {
		return capablei;
	}

	/**
	 * @param capablea the capablea to set
	 */
	public void setCapablea(boolean capablea) {
		this.capablea = capablea;
	}

	/**
	 * @param capableb the capableb to set
	 */
	public void setCapableb(boolean capableb) {
		this.capableb = capableb;
	}

	/**
	 * @param capablec the capablec to set
	 */
	public void setCapablec(boolean capablec) {
		this.capablec = capablec;
	}
	
	/**
	 * @param capablee the capablee to set
	 */
	public void setCapablee(boolean capablee) {
		this.capablee = capablee;
	}

	/**
	 * @param capablef the capablef to set
	 */
	public void setCapablef(boolean capablef) {
		this.capablef = capablef;
	}

	/**
	 * @param capableg the capableg to set
	 */
	public void setCapableg(boolean capableg) {
		this.capableg = capableg;
	}

	/**
	 * @param capableh the capableh to set
	 */
	public void setCapableh(boolean capableh) {
		this.capableh = capableh;
	}

	/**
	 * @param capablei the capablei to set
	 */
	public void setCapablei(boolean capablei) {
		this.capablei = capablei;
	}

	/**
	 * @return the enablea
	 */
	public boolean isEnablea() {
		// The lowercase enable accessors a through i follow as all getters first, then all
		// setters, and this time they include d.
		return enablea;
	}

	/**
	 * @return the enableb
	 */
	public boolean isEnableb() {
		return enableb;
	}

	/**
	 * @return the enablec
	 */
	public boolean isEnablec() {
		return enablec;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		// Returns only the d-suffix enable flag; code that reads a bean property named enabled by
		// reflection reaches this getter, not a summary of all enable flags.
		return enabled;
	}

	/**
	 * @return the enablee
	 */
	public boolean isEnablee() {
		return enablee;
	}
	
	/**
	 * @return the enablef
	 */
	public boolean isEnablef() {
		return enablef;
	}

	/**
	 * @return the enableg
	 */
	public boolean isEnableg() {
		return enableg;
	}

	/**
	 * @return the enableh
	 */
	public boolean isEnableh() {
		return enableh;
	}

	/**
	 * @return the enablei
	 */
	public boolean isEnablei() {
		return enablei;
	}

	/**
	 * @param enablea the enablea to set
	 */
	public void setEnablea(boolean enablea) {
		this.enablea = enablea;
	}

	/**
	 * @param enableb the enableb to set
	 */
	public void setEnableb(boolean enableb) {
		this.enableb = enableb;
	}

	/**
	 * @param enablec the enablec to set
	 */
	public void setEnablec(boolean enablec) {
		this.enablec = enablec;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		// Setting a property named enabled by reflection calls this method and changes only the
		// d-suffix flag, leaving every other enable and capable flag as it was.
		this.enabled = enabled;
	}
	
	/**
	 * @param enablee the enablee to set
	 */
	public void setEnablee(boolean enablee) {
		this.enablee = enablee;
	}
	/**
	 * @param enablef the enablef to set
	 */
	public void setEnablef(boolean enablef) {
		this.enablef = enablef;
	}

	/**
	 * @param enableg the enableg to set
	 */
	public void setEnableg(boolean enableg) {
		this.enableg = enableg;
	}

	/**
	 * @param enableh the enableh to set
	 */
	public void setEnableh(boolean enableh) {
		this.enableh = enableh;
	}

	/**
	 * @param enablei the enablei to set
	 */
	public void setEnablei(boolean enablei) {
		this.enablei = enablei;
	}

	/**
	 * The uppercase U pair is separate from capableu and enableu further down, and each keeps its
	 * own stored value.
	 */
	public boolean isCapableU() {
		return capableU;
	}

	public void setCapableU(boolean capableU) {
		this.capableU = capableU;
	}

	public boolean isEnableU() {
		return enableU;
	}

	public void setEnableU(boolean enableU) {
		this.enableU = enableU;
	}

	

	/**
	 * capabled is the d-suffix capable flag missing from the documented run above; it pairs with
	 * enabled, not with any other field.
	 */
	public boolean isCapabled() {
		return capabled;
	}

	public void setCapabled(boolean capabled) {
		this.capabled = capabled;
	}

	/**
	 * From here the lowercase capable flags for u, v, x, y, z, p, r and s follow in their
	 * declaration order, each accessor a plain read or write.
	 */
	public boolean isCapableu() {
		return capableu;
	}

	public void setCapableu(boolean capableu) {
		this.capableu = capableu;
	}

	public boolean isCapablev() {
		return capablev;
	}

	public void setCapablev(boolean capablev) {
		this.capablev = capablev;
	}

	public boolean isCapablex() {
		return capablex;
	}

	public void setCapablex(boolean capablex) {
		this.capablex = capablex;
	}

	public boolean isCapabley() {
		return capabley;
	}

	public void setCapabley(boolean capabley) {
		this.capabley = capabley;
	}

	public boolean isCapablez() {
		return capablez;
	}

	public void setCapablez(boolean capablez) {
		this.capablez = capablez;
	}

	public boolean isCapablep() {
		return capablep;
	}

	public void setCapablep(boolean capablep) {
		this.capablep = capablep;
	}

	public boolean isCapabler() {
		return capabler;
	}

	public void setCapabler(boolean capabler) {
		this.capabler = capabler;
	}

	public boolean isCapables() {
		return capables;
	}

	public void setCapables(boolean capables) {
		this.capables = capables;
	}

	/**
	 * The matching lowercase enable flags follow in the same u-to-s order and close the class.
	 */
	public boolean isEnableu() {
		return enableu;
	}

	public void setEnableu(boolean enableu) {
		this.enableu = enableu;
	}

	public boolean isEnablev() {
		return enablev;
	}

	public void setEnablev(boolean enablev) {
		this.enablev = enablev;
	}

	public boolean isEnablex() {
		return enablex;
	}

	public void setEnablex(boolean enablex) {
		this.enablex = enablex;
	}

	public boolean isEnabley() {
		return enabley;
	}

	public void setEnabley(boolean enabley) {
		this.enabley = enabley;
	}

	public boolean isEnablez() {
		return enablez;
	}

	public void setEnablez(boolean enablez) {
		this.enablez = enablez;
	}

	public boolean isEnablep() {
		return enablep;
	}

	public void setEnablep(boolean enablep) {
		this.enablep = enablep;
	}

	public boolean isEnabler() {
		return enabler;
	}

	public void setEnabler(boolean enabler) {
		this.enabler = enabler;
	}

	/**
	 * Setting an enable flag leaves its capable flag as it was, so code that marks a feature both
	 * capable and enabled must call both setters.
	 */
	public boolean isEnables() {
		return enables;
	}

	public void setEnables(boolean enables) {
		this.enables = enables;
	}

}
