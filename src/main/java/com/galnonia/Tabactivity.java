/*
 * Sets up the main tabbed screen. onCreate loads the layout, gets the TabHost and adds five tabs
 * in a fixed order through addTab. addTab builds each tab's indicator from tab_indicator, setting
 * its title text and a selector drawable. It also points the tab's content at one of the TabGroup
 * activities, chosen by a numeric id. The tab-change listener only prints the selected tab's id to
 * standard output.
 */
package com.galnonia;

import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

public class Tabactivity extends TabActivity{
	TabHost th;
	int qid;
	NotificationManager notificationManager;
	TabHost.TabSpec spec;
	TabWidget tabWidget;
	Resources res;
	public static int CurrentTab=0;
	public static int articalCount=0;
	int id=-1;
	int whichtab=-1;
	Bundle b;
	Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		res=getResources();
		th = getTabHost();
		th.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			public void onTabChanged(String tabId) {
				System.out.println("Tab Id Is "+tabId);
			}
		});
	
		th.setup();
		
		// Call order sets tab order, so Player is index 0 and About is index 4; the numbers are
		// only matched in addTab, not used as tab indices.
		addTab("Player", 1);
		addTab("Promos", 2);
		addTab("Contact", 3);
		addTab("Team", 4);
		addTab("About", 5);
	}
	private void addTab(String title,int id) {
		Intent intent = null;
		TabHost.TabSpec spec = th.newTabSpec("tab"+title);
		// Inflating against tabWidget with attachToRoot false gives the indicator the tab strip's
		// layout params but leaves attaching it to the TabHost.
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabWidget, false);
		ImageView tab_image=(ImageView)indicator.findViewById(R.id.tab_image);
		TextView tab_title=(TextView)indicator.findViewById(R.id.tab_title);
		tab_title.setText(title);
		if(id==1){ intent = new Intent().setClass(this, TabGroup1.class); tab_image.setImageResource(R.drawable.player_selecter);}
		else if(id==2){ intent = new Intent().setClass(this, TabGroup2.class); tab_image.setImageResource(R.drawable.promos_selector);}
		else if(id==3){ intent = new Intent().setClass(this, TabGroup3.class); tab_image.setImageResource(R.drawable.mycontact_selector);}
		else if(id==4){ intent = new Intent().setClass(this, TabGroup4.class); tab_image.setImageResource(R.drawable.team_selector);}
		else if(id==5){ intent = new Intent().setClass(this, TabGroup5.class); tab_image.setImageResource(R.drawable.myabout_selector);}
		spec.setIndicator(indicator);
		spec.setContent(intent);
		th.addTab(spec);
		th.setCurrentTab(whichtab);
	}
}
