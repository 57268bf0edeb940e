/*
 * Builds a full-screen white vertical column that holds a title bar, a failed-load panel, an empty
 * panel and a web view. It returns the column with a name-to-id map as its tag, so callers can
 * find each child by name. Both panels start GONE, so the web view fills the space below the title
 * until a caller changes their visibility.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdetec.bqmmsdk.view.EmptyLayout;
import com.ixdetec.bqmmsdk.view.FailedLoadLayout;

import java.util.HashMap;
import java.util.Map;

public class DeclarationView {

	public static View createDeclarationView(Context context){
		Map<String, Integer> ids = new HashMap<String, Integer>();
		LinearLayout declarationFullLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		declarationFullLayout.setBackgroundColor(Color.WHITE);
		declarationFullLayout.setOrientation(LinearLayout.VERTICAL);
		declarationFullLayout.setLayoutParams(layoutParam);
		
		View declarationTitleView = LayoutFactory.createTitleView(context);
		// Each child gets a fixed id in the 0x19000000 range, and the map records it under the
		// name that callers look up.
		declarationTitleView.setId(0x19000001); ids.put("declarationTitleView", 0x19000001);
		declarationFullLayout.addView(declarationTitleView);
		
		{
			FailedLoadLayout failedLoadLayout = new FailedLoadLayout(context);
			failedLoadLayout.setId(0x19000002); ids.put("declarationFailedlLoadLayout", 0x19000002);
			failedLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			failedLoadLayout.setVisibility(View.GONE);
			declarationFullLayout.addView(failedLoadLayout);
		}
		
		{
			EmptyLayout emptyLayout = new EmptyLayout(context);
			// The arguments -1 and -1 are the MATCH_PARENT value for width and height.
			RelativeLayout.LayoutParams  emptyLayout_params = new RelativeLayout.LayoutParams(-1, -1);
			emptyLayout.setId(0x19000003); ids.put("declarationEmptyLayout", 0x19000003);
			emptyLayout.setLayoutParams(emptyLayout_params);
			emptyLayout.setVisibility(View.GONE);
			declarationFullLayout.addView(emptyLayout);
		}
		
		{
			
			WebView webView = new WebView(context);
			webView.setId(0x19000004); ids.put("declarationWebView", 0x19000004);
			webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			declarationFullLayout.addView(webView);
		}
		// Callers read this map from the tag to fetch children by name instead of repeating the id
		// constants.
		declarationFullLayout.setTag(ids);

		return declarationFullLayout;
	}
	
}
