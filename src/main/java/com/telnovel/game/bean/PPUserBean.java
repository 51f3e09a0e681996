package com.telnovel.game.bean;

/**
 * The signed-in passport user: uid and the three passport tokens (ppinf, ppmdig, pprdig).
 */
public class PPUserBean {
	private String uid;
	private String ppinf;
	private String ppmdig;
	private String pprdig;

	public PPUserBean(String uid, String ppinf, String ppmdig, String pprdig) {
		this.uid = uid;
		this.ppinf = ppinf;
		this.ppmdig = ppmdig;
		this.pprdig = pprdig;
	}

	public String getUid() {
		return uid;
	}

	public String getPpinf() {
		return ppinf;
	}

	public String getPpmdig() {
		return ppmdig;
	}

	public String getPprdig() {
		return pprdig;
	}
}
