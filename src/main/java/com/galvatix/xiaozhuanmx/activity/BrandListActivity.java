/*
 * Lists five phone brands. Tapping one opens HtmlViewerActivity with that brand's display name and
 * a lowercase brand code chosen by its list position.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.widget.ListView;

import cn.beingyi.androidcore.adapter.MyAdapter;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.annotation.LayoutBinding;

@LayoutBinding(layoutId = R.layout.activity_brand, title = "手机提醒设置")
public class BrandListActivity extends BaseActivity {

    public ListView brandListView;

    public List<String> brands = new ArrayList<>();
    public MyAdapter<String> adapter;

    @Override
    public void initView() {
        brandListView = findView(R.id.ListView_brand);
    }

    @Override
    public void initData2() {
        // Order matters, because the click handler maps positions 0 to 4 to codes in this same
        // order.
        brands.add("华为");
        brands.add("OPPO");
        brands.add("VIVO");
        brands.add("小米");
        brands.add("魅族");

        adapter = new MyAdapter<String>(brands, R.layout.item_brand) {
            @Override
            public void bindView(ViewHolder h, String name, int pos) {
                h.setText(R.id.TextView_name, name);
            }
        };
        brandListView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        brandListView.setOnItemClickListener((parent, view, position, id) -> {
            String brandCode;
            switch (position) {
                case 0:
                    brandCode = "huawei";
                    break;
                case 1:
                    brandCode = "oppo";
                    break;
                case 2:
                    brandCode = "vivo";
                    break;
                case 3:
                    brandCode = "xiaomi";
                    break;
                case 4:
                    brandCode = "meizu";
                    break;
                // Positions past 4 take the default, and the list never holds more than the five
                // names added above.
                default:
                    brandCode = "";
                    break;
            }

            // For example, position 3 opens with the title 小米 and the code xiaomi.
            HtmlViewerActivity.start(context, brands.get(position), brandCode);
        });

    }
}
