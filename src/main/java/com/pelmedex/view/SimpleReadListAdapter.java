/*
 * Adapter over SimpleReadList.items, a list of HashMaps holding "nid" and "title" strings, giving
 * one row view per entry. Entries whose trimmed nid is "-1" become centred label rows with a title
 * background. All others become plain rows showing the title.
 */
package com.pelmedex.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelmedex.ibidu.R;

import java.util.HashMap;

//简读列表按照标题 创建视图
final class SimpleReadListAdapter extends BaseAdapter {
    public SimpleReadListAdapter(SimpleReadList simplereadlist, Context context) {
        super();
        // 初始化simplereadlist
        list = simplereadlist;
        // 初始化通用上下文
        this.context = context;
    }

    @Override
    public final int getCount() {
        // 获取列表的数量
        return list.items.size();
    }

    @Override
    public final Object getItem(int i) {
        // 返回指定项的位置
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is just the position, so it names a different entry if items is reordered.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        // A fresh layout is inflated on every call.
        LinearLayout linearlayout;
        // nid must be present and non-null, because it is trimmed first. A value such as " -1 "
        // still selects the label layout.
        if (((String)((HashMap)list.items.get(i)).get("nid")).trim().equals("-1")) {
            // 如果当前项的新闻id为-1 使用标题标签的布局
            linearlayout = (LinearLayout)View.inflate(context, R.layout.simple_read_list_label, null);
            TextView textview = (TextView)linearlayout.findViewById(R.id.text1);
            textview.setText((String)((HashMap)list.items.get(i)).get("title"));
            textview.setGravity(Gravity.CENTER);
            // The background drawable comes from the list's resources, while the row is inflated
            // with the passed context.
            textview.setBackgroundDrawable(list.getResources().getDrawable(R.drawable.simple_title));
        } else{
        	// 否则使用普通列表项的布局
            linearlayout = (LinearLayout)View.inflate(context, R.layout.simple_read_list_item_layout, null);
            ((TextView)linearlayout.findViewById(R.id.text1)).setText((String)((HashMap)list.items.get(i)).get("title"));
        }
        return linearlayout;
    }

    Context context;
    /**
     * Source of the items list read by getCount and getView.
     */
    final SimpleReadList list;
}
