/*
 * A screen object that also carries its syllable text and starts at the syllable depth layer, with
 * initialPosZ set to match.
 */
package com.ixneria.engine.alpha;

import android.graphics.Bitmap;

public class SyllabeDataBean extends ObjectDataBean {
	public String text;
	public SyllabeDataBean(String id, float posX, float posY, float speedX, float speedY,
			boolean collision, Bitmap imageStandard, Bitmap imageHighlighted, String text) {
		super(id, posX, posY, speedX, speedY, collision, imageStandard, imageHighlighted);
		this.text = text;
		this.posZ = Z_SYLLABES;
		this.initialPosZ = Z_SYLLABES;
	}
}
