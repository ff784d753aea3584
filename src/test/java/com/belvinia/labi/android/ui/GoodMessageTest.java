package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The SMS templates ("good messages"): SmsDbHelper joins the database from its asset pieces, the
 * template screen lists the categories under their headings, and a category opens its messages.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodMessageTest {
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@After
	public void tearDown() {
		for (ActivityController<?> screen : screens) {
			screen.destroy();
		}
	}

	@Test
	public void categoriesOpenTheirMessages() {
		LabiGoodMessageActivity categories = open(LabiGoodMessageActivity.class, new Intent());
		List<String> shown = new ArrayList<String>();
		texts(categories.findViewById(R.id.message_list), shown);
		assertTrue(shown.toString(), shown.containsAll(List.of("节日", "新年", "生日", "日常", "感谢")));

		// Tapping a category opens its messages.
		find(categories.findViewById(R.id.message_list), "生日").performClick();
		Intent next = shadowOf(categories).getNextStartedActivity();
		assertEquals(LaBiGoodMessageShowActivity2.class.getName(), next.getComponent().getClassName());
		LaBiGoodMessageShowActivity2 birthday = open(LaBiGoodMessageShowActivity2.class, next);
		assertEquals("[生日快乐！祝你度过美好的一天。, 祝你生日快乐，年年有今日！]",
				messages((ListView) birthday.findViewById(R.id.message_lv)).toString());

		// A category id that its heading does not list falls back to the heading's first category.
		Intent unknown = new Intent().putExtra("CategoryId", "99").putExtra("CategoryTitle", "日常");
		LaBiGoodMessageShowActivity2 fallback = open(LaBiGoodMessageShowActivity2.class, unknown);
		assertEquals("[非常感谢你的帮助。]",
				messages((ListView) fallback.findViewById(R.id.message_lv)).toString());
	}

	@Test
	public void theMoreMenuOpensTheChosenSiblingCategory() {
		open(LabiGoodMessageActivity.class, new Intent());
		Intent birthdayIntent = new Intent().putExtra("CategoryId", "2").putExtra("CategoryTitle", "节日");
		LaBiGoodMessageShowActivity2 birthday = open(LaBiGoodMessageShowActivity2.class, birthdayIntent);

		// The "more" menu lists the heading's categories; choosing one opens its messages.
		birthday.showMenuPopup();
		find(birthday.popupWindow.getContentView().findViewById(R.id.messages_popupwindwo), "新年").performClick();
		Intent next = shadowOf(birthday).getNextStartedActivity();
		assertTrue("nothing opened", next != null);
		LaBiGoodMessageShowActivity2 newYear = open(LaBiGoodMessageShowActivity2.class, next);
		assertEquals("[新年快乐！祝你新的一年万事如意。, 祝你新年健康快乐。]",
				messages((ListView) newYear.findViewById(R.id.message_lv)).toString());
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	private static List<String> messages(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add((String) list.getAdapter().getItem(i));
		}
		return out;
	}

	private static void texts(View view, List<String> out) {
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The child of view (a category row) that holds a TextView showing text. */
	private static View find(View view, String text) {
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			List<String> shown = new ArrayList<String>();
			texts(group.getChildAt(i), shown);
			if (shown.contains(text)) {
				return group.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}
}
