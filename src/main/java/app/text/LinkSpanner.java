/*
 * Turns chosen phrases in a TextView's current text into underlined, colored links that open a URL
 * in BrowserActivity. Callers register phrase-to-URL pairs with addLink, then call apply, which
 * rebuilds the text with spans and enables link clicks.
 */
package app.text;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.activity.BrowserActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkSpanner {

    public Context context;
    public TextView textView;
    /**
     * Maps each phrase to its URL; adding the same phrase again replaces its URL.
     */
    public HashMap<String, String> links = new HashMap<>();

    public LinkSpanner(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    public void addLink(String link, String url) {
        links.put(link, url);
    }

    public SpannableString buildText() {
        // Only the plain string is taken, so any spans already on the TextView are dropped from
        // the result.
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);

        for (String link : links.keySet()) {
            // The phrase is quoted before compiling, so characters like "." or "+" match literally.
            Pattern pattern = Pattern.compile("(" + Pattern.quote(link) + ")");
            Matcher matcher = pattern.matcher(text);

            // Every occurrence gets spans; for example, "Terms" in "Read the Terms." covers
            // offsets 9 to 14. Overlapping phrases each get their own spans.
            while (matcher.find()) {
                applySpan(spannableString, matcher.start(), matcher.end(), links.get(link));
            }
        }
        return spannableString;
    }

    public void apply() {
        textView.setText(buildText());
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link. The click opens url
     * with an empty second argument.
     */
    public final void applySpan(SpannableString spannable, int begin, int end, String url) {
        spannable.setSpan(new UnderlineSpan(), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //下划线
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF03A9F4")), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置颜色
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserActivity.start(context, url, "");
            }
        }, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置为可点击文字
    }

}
