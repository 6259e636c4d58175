package com.tencent.android.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** The generated R must give every resource the id that ResourceIds (and code compiled against it) holds. */
public class ResourceTableTest {
	@Test
	public void rIdsEqualResourceIds() throws Exception {
		String[][] types = { { "anim", "Anim" }, { "array", "Array2" }, { "attr", "Attr" }, { "color", "Color2" },
				{ "dimen", "Dimen" }, { "drawable", "Drawable2" }, { "id", "Id" }, { "integer", "Integer" },
				{ "layout", "Layout" }, { "raw", "Raw" }, { "string", "Str" }, { "style", "Style" }, { "xml", "Xml" } };
		int checked = 0;
		for (String[] type : types) {
			Class<?> r;
			try {
				r = Class.forName("com.tencent.android.pad.iphone5.R$" + type[0]);
			} catch (ClassNotFoundException e) {
				continue;
			}
			Class<?> ids = Class.forName("com.tencent.android.pad.ResourceIds$" + type[1]);
			for (Field field : r.getFields()) {
				Field expected;
				try {
					expected = ids.getField(field.getName());
				} catch (NoSuchFieldException e) {
					continue;
				}
				assertEquals(type[0] + "/" + field.getName(), expected.getInt(null), field.getInt(null));
				checked++;
			}
		}
		assertTrue(checked > 0);
	}
}
