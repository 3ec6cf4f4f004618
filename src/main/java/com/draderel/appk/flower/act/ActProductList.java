/*
 * Shows a store's products in a paged list, twenty per request. The list asks for a page number,
 * the activity requests that page for the store's dataid, and each reply becomes one more page of
 * text rows.
 */
package com.draderel.appk.flower.act;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.draderel.appk.flower.widget.FootLoadingShow;
import com.draderel.appk.flower.widget.HeaderCommonLayout;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.widget.PageListView;
import com.xcecs.iappk.f16f199b6dcd004b1db90aaf2ae06304a6.R;
import com.xcecs.wifi.probuffer.ebusiness.MBShop;

import java.util.ArrayList;

/**
 * 门店的商品列表, extras: title, dataid(门店ref id)
 */
public class ActProductList extends MActivity {

	private PageListView mListView;
	private int mPage = 1;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.act_storelist);
		((HeaderCommonLayout) findViewById(R.stroelist.head)).setBackAndTitle(
				getIntent().getStringExtra("title"), this);
		mListView = (PageListView) findViewById(R.stroelist.list);
		mListView.setLoadData(page -> {
			// Stored so that dataLoad, which takes no page argument, sends the page the list asked
			// for.
			mPage = page;
			dataLoad();
		});
		mListView.setLoadView(new FootLoadingShow(this));
		// Starting at page 1 clears any earlier pages and issues the first request.
		mListView.start(1);
	}

	@Override
	public void dataLoad(int[] ids) {
		loadData(new Updateone[] { new Updateone("MBProduct", new String[][] {
				{ "dataid", getIntent().getStringExtra("dataid") }, { "page", "" + mPage },
				{ "pagecount", "20" } }) });
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		ArrayList<String> rows = new ArrayList<String>();
		// A reply without a message, such as after an error, adds an empty page.
		if (son.build != null) {
			for (MBShop.MsgProduct p : ((MBShop.MsgProductList.Builder) son.build).getListList()) {
				rows.add(p.getName() + "  ￥" + p.getPrice());
			}
		}
		mListView.addData(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		// A short page, for example 3 products, means there are no more pages, so scrolling stops
		// requesting. A full page of 20 lets the next scroll load page 2.
		if (rows.size() < 20) {
			mListView.endPage();
		}
	}
}
