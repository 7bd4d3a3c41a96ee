/*
 * Custom title bar. init inflates a layout with a return area on the left, a title and a
 * right-hand container, and makes a tap on the return area finish the hosting Activity. Setters
 * store the new value and update the matching view. The containers are exposed so callers can add
 * icons or replace the return listener, as NavWebview does.
 */
package com.veltarix.youjiayuer.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltarix.youjiayuer.R;

public class NavigationBar extends LinearLayout {
    /**
     * getTitle returns the title field, not the text view's content, so before setTitle it gives
     * the same literal as Configure.APP_NAME.
     */
    private boolean showReturn = true;
    private boolean showRight = true;
    private String title = "优家育儿";
    private String returnText = "返回";
    private TextView navReturnText;
    private TextView navTitleText;
    private LinearLayout returnContainer;
    private LinearLayout rightContainer;

    public NavigationBar(Context context) {
        super(context);
        init();
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LinearLayout getReturnContainer() {
        return returnContainer;
    }

    public LinearLayout getRightContainer() {
        return rightContainer;
    }

    public void setShowReturn(boolean showReturn) {
        this.showReturn = showReturn;
        if (showReturn) {
            returnContainer.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the hidden container still takes its space in the
            // layout; setShowRight does the same.
            returnContainer.setVisibility(INVISIBLE);
        }
    }

    public void setShowRight(boolean showRight) {
        this.showRight = showRight;
        if (showRight) {
            rightContainer.setVisibility(VISIBLE);
        } else {
            rightContainer.setVisibility(INVISIBLE);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        navTitleText.setText(title);
    }

    public void setReturnText(String returnText) {
        this.returnText = returnText;
        navReturnText.setText(returnText);
    }

    private void init() {
        // The layout is inflated straight into this bar, so its children are laid out
        // horizontally.
        setOrientation(HORIZONTAL);
        View view = inflate(getContext(), R.layout.view_navigation_bar, this);
        navReturnText = (TextView) view.findViewById(R.id.nav_return_text);
        navTitleText = (TextView) view.findViewById(R.id.nav_title);
        returnContainer = (LinearLayout) view.findViewById(R.id.nav_left_container);
        rightContainer = (LinearLayout) view.findViewById(R.id.nav_right_container);

        // The cast requires an Activity context; any other Context fails when the return area is
        // tapped.
        returnContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });
    }

    public String getTitle() {
        return title;
    }
}
