/*
 * Orders categories alphabetically by their name in the application's current language, comparing
 * trimmed text with accents removed.
 */
package com.pelvotor.comparator;

import com.pelvotor.model.Category;
import com.pelvotor.utils.Tools;

import java.text.Normalizer;
import java.util.Comparator;

public class CategoryComparator implements Comparator<Category>{

	@Override
	public int compare(Category lhs, Category rhs) {
		String language = Tools.getApplicationLanguage();
		// Strip accents so that accented names sort with their plain letters
		String stringA = Normalizer.normalize(lhs.getNameText().get(language).trim(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
		String stringB = Normalizer.normalize(rhs.getNameText().get(language).trim(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
		// Empty names go last
		if(stringA.equals("")){
			// A blank name becomes "zzz", so it sorts after names such as "Zoo" or "abc" and ties
			// with a name that is literally "zzz".
			stringA = "zzz";
		}
		if(stringB.equals("")){
			stringB = "zzz";
		}
		
		return stringA.compareTo(stringB);
	}

}
