/*
 * List row that shows an article's title, summary and optional thumbnail. Each view is looked up
 * by id and skipped when absent. A layout listener on the title shortens the summary as the title
 * wraps. Every click listener set on the row goes through ClickGuard first.
 */
package com.salesforce.android.knowledge.ui.internal.views;

import common.Article;
import common.ClickGuard;
import common.ViewIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ArticleItemView
        extends RelativeLayout {

    public ArticleItemView(Context context) {
        super(context);
    }

    public ArticleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArticleContent(Article article, Drawable thumbnailDrawable) {

        final TextView titleView = ViewUtils.findView(this, ViewIds.knowledge_article_item_title);
        final TextView summaryView = ViewUtils.findView(this, ViewIds.knowledge_article_item_summary);
        final ImageView thumbnailView = ViewUtils.findView(this, ViewIds.knowledge_article_item_thumbnail);

        if (titleView != null) {
            titleView.setText(article.getTitle());
            // Line count is only known after layout, so the summary limit is set in a listener
            // that runs on every layout change of the title; with no summary view it removes
            // itself.
            titleView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (summaryView != null) {
                    // The summary gets the lines the title leaves free out of 3, at least one
                    int summaryLines = Math.max(1, 3 - titleView.getLineCount());
                    summaryView.setMaxLines(summaryLines);
                }
                else {
                    titleView.removeOnLayoutChangeListener(this);
                }
                }
            });
        }

        if (summaryView != null) {
            summaryView.setText(article.getSummary());
        }

        if (thumbnailView != null) {
            // If no thumbnail is set, the thumbnail view will be set to gone
            thumbnailView.setVisibility(thumbnailDrawable == null ? GONE : VISIBLE);
            thumbnailView.setImageDrawable(thumbnailDrawable);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Wrapping here means every listener set on the row, through this method, is passed to
        // ClickGuard.wrap before the base class stores it.
        super.setOnClickListener(ClickGuard.wrap(getContext(), listener));
    }
}
