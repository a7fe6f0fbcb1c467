/*
 * Builds one settings row from XML attributes. The row is a horizontal LinearLayout with a
 * weighted title on the left and, depending on an integer type attribute, a value text, a checkbox
 * or an icon on the right. The constructor inflates and adds these children and copies the initial
 * text, checked state, icon and size from the styled attributes. It then registers the row itself
 * as the click or check-change listener. setEnabled later passes the state to the title and, when
 * present, the value view.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solletia.player.res.DrawableRes;
import com.solletia.player.res.IdRes;
import com.solletia.player.res.LayoutRes;
import com.solletia.player.res.StyleableIds;

/**
 * 设置项
 * 
 */
public class PreferenceItemView extends LinearLayout implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /** 设置项样式 */
    private int itemType;
    /** 标题栏空间 */
    private
    TextView titleView;
    /** 值控件*/
    private
    TextView valueView;
    /** 确定框控件 */
    private 
    CheckBox checkBox;
    /** 图标控件 */
    private
    UrlImageView iconView;

    /** 设置项点击事件监听 */
    private PreferenceItemListener listener;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both start at 0 and are overwritten only in the icon case, where -1 from getDimension
        // marks a missing attribute.
        float height = 0, width = 0;
        // 获取屏幕信息
        Resources res = getResources();
        // density converts dp to pixels throughout: at density 2.0 the 10dp side padding becomes
        // 20px and the 45dp right-hand height becomes 90px.
        float density = res.getDisplayMetrics().density;

        //默认子项为水平
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setBackgroundResource(DrawableRes.itemBackground);
        int padding = (int)(10*density);
        // Top and bottom padding are zero, so the row's height comes from its tallest child, such
        // as the 45dp right-hand control.
        this.setPadding(padding, 0, padding, 0);

        // 解析子项样式
        TypedArray types = context.obtainStyledAttributes(attrs, StyleableIds.preferenceItemView);

        // Index 6 selects the layout, and 0 is the default when the attribute is missing, so an
        // untyped row gets a value text; any value other than 0, 1 or 2 leaves the row with only
        // its title and no click listener.
        this.itemType = types.getInt(6, 0);
        CharSequence s = types.getText(2);
        // Inflated with a null parent, so the layout root's own layout params are dropped and the
        // params built below apply instead.
        titleView = (TextView) View.inflate(context, LayoutRes.titleLayout, null);
        if (s != null) {
            titleView.setText(s);
        }
        // MATCH_PARENT width with weight 1 lets the title take whatever horizontal space the
        // right-hand control leaves.
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.weight = 1;
        addView(titleView, params);

        // One params object serves whichever right-hand control the switch adds: wrap width, 45dp
        // tall and weight 0, so that control keeps its natural width.
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                (int) (45 * density));
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.weight = 0;

        switch (itemType) {
        case 0:
            // 带有值的设置项：标题栏、值
            valueView = (TextView) View.inflate(context, LayoutRes.valueLayout, null);
            addView(valueView, params);

            // The value text is set even when the attribute is absent, in which case setText
            // receives null and the view shows empty text.
            s = types.getText(3);
            valueView.setText(s);
            
            // Value and icon rows react to clicks on the whole row, while the checkbox row listens
            // to the checkbox itself.
            this.setOnClickListener(this);
            break;

        case 1:
            // 带有确定框的设置项：标题栏、CheckBox
            checkBox = (CheckBox) View.inflate(context, LayoutRes.checkBoxLayout, null);
            // 复选框的宽为67dp
            params.width = (int) (67 * density);
            // Width is 67dp here, for example 134px at density 2.0, while the 45dp height from the
            // shared params stays.
            addView(checkBox, params);

            // The initial checked state comes from index 4 and defaults to unchecked; it is set
            // before the listener is attached, so it fires no callback.
            checkBox.setChecked(types.getBoolean(4, false));

            checkBox.setOnCheckedChangeListener(this);
            break;

        case 2:
            // 带有图标的设置项：标题栏、ImageView
            ViewGroup group = (ViewGroup) View.inflate( context, LayoutRes.iconLayout, null);
            // The icon layout's root becomes the row's child, while the size params go on the icon
            // view inside it.
            this.iconView = (UrlImageView) group.findViewById(IdRes.iconImageId);

            // A given dimension overrides the shared params, so a 30dp width at density 2.0 gives
            // 60px; without one, width stays wrap and height stays 45dp.
            width = types.getDimension(0, -1);
            height = types.getDimension(1, -1);
            if (width != -1)
                params.width = (int) width;
            if (height != -1)
                params.height = (int) height;
            iconView.setLayoutParams(params);
            // Added without params, so the group gets LinearLayout's default wrap-content params
            // for horizontal children.
            addView(group);

            Drawable dr = types.getDrawable(5);
            if (dr != null) {
                iconView.setImageDrawable(dr);
            }
            
            this.setOnClickListener(this);
            break;
        }//swich

        // Recycled only after every read from types, since a TypedArray must not be read once it
        // is recycled.
        types.recycle();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
        }
    }
    
    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        // titleView is created for every item type and needs no null check, unlike valueView,
        // which exists only for type 0.
        titleView.setEnabled(enabled);
        // 只有带值的设置项才有值控件
        if (valueView != null) {
            valueView.setEnabled(enabled);
        }
    }
}
