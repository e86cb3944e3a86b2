/*
 * Shows a list of interface languages, marks the chosen one and, on confirm, stores it in Config
 * and restarts the app. The adapter reads the ordered codes in m_itemLanguage and the activity's
 * pending choice m_current_language. A tap only changes that pending value and redraws the list,
 * so nothing is stored until the right button runs saveData; leaving by the left button drops the
 * choice.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.utils.LanguageUtil;

public class SettingUI_Language extends TpsBaseActivity implements View.OnClickListener {

    // 列表中显示的语言编号及顺序
    public static int[] m_itemLanguage = new int[] {0, 1, 5, 2, 3, 4, 6};

    /**
     * Pending selection, copied from Config when this activity instance is built; only saveData
     * writes it back.
     */
    private int m_current_language = Config.m_current_language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.setting_ui_language);

        TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvTitle.setText(mResources.getString(R.string.multi_language));

        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 初始化界面控件
    @SuppressWarnings("unchecked")
    protected void initWidget() {

        MyRelativeLayout mylayout = (MyRelativeLayout) this.findViewById(R.id.btnLeft_rl);
        mylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving, so a changed selection is lost.
                finish();
            }
        });
        // 右侧资源及监听按钮
        Button btnRight = (Button) this.findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);

        // 设置列表项适配器
        ListView lvList = (ListView) this.findViewById(R.id.lvLanguageList);
        // The adapter is also the item click listener, so a tap can change the pending code and
        // refresh the same adapter.
        ListViewAdapter listViewAdapter = new ListViewAdapter(lvList.getContext());
        lvList.setAdapter(listViewAdapter);
        lvList.setOnItemClickListener(listViewAdapter);

    }

    // 保存修改在本地
    public void saveData() {
        // 如果数据有改变，同步本地
        if (Config.m_current_language != this.m_current_language) {
            // Reached only when the choice differs; picking the language already in use skips
            // storing and the restart and just closes.
            Config.m_current_language = this.m_current_language;
            Config.saveData();
            //重新启动程序 全局刷新
            this.rebootAPP();
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRight:
                onBtnFinish();
                break;
            default:
                break;
        }
    }

    // 处理按钮消息响应函数
    private void onBtnFinish() {
        saveData();
    }

    /**
     * description： 内部类，实现语言切换适配
     */
    class ListViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private final LayoutInflater mInflater;

        public ListViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return m_itemLanguage.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the language code, not the position; for example position 2 gives 5.
            return m_itemLanguage[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflate and cache child views only for new rows; recycled rows reuse the ViewHolder
            // stored in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.setting_ui_language_item, parent, false);
                holder = new ViewHolder();

                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                holder.ivLanguageState = (ImageView) convertView.findViewById(R.id.ivLanguageState);
                holder.ivLanguageState.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvLanguageName.setText(LanguageUtil.getLanguageID(m_itemLanguage[position]));

            // The mark shows only on the row whose code equals the pending choice; the codes in
            // m_itemLanguage are distinct, so at most one row is marked.
            if (m_itemLanguage[position] == m_current_language) {
                holder.ivLanguageState.setVisibility(View.VISIBLE);
            } else {
                holder.ivLanguageState.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Redrawing every row makes the old row hide its mark and the tapped row show it.
            m_current_language = m_itemLanguage[position];
            notifyDataSetChanged();
        }

        public class ViewHolder {
            public TextView tvLanguageName;
            public ImageView ivLanguageState;
        }
    }
}
