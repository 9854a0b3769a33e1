/*
 * Shows the about text as justified HTML in a WebView and wires two link labels that each open a
 * profile screen through the hosting TabScreenActivity. The host activity must be a
 * TabScreenActivity, since it is cast to one and used both for switching fragments and for
 * tracking the current screen name.
 */
package com.zenrozo.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;

public class AboutScreenFragment extends Fragment {

    private WebView aboutText;
    private TextView jcLink,kcLink;
    TabScreenActivity tabScreenActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
View view=inflater.inflate(R.layout.about_us_screen,container,false);
        aboutText= (WebView) view.findViewById(R.id.about_text);
        kcLink= (TextView) view.findViewById(R.id.kc_link);
        jcLink= (TextView) view.findViewById(R.id.jc_link);
        tabScreenActivity= (TabScreenActivity) getActivity();
        String docData=getActivity().getResources().getString(R.string.about_text);
        // The string resource fills the %s slot unescaped, so any markup inside the resource is
        // rendered as HTML within the justified body.
        String htmlTemplate = "<html><body style=\"text-align:justify\"> %s </body></Html>";
        String textcontent = String.format(htmlTemplate,docData);
        aboutText.loadData(textcontent, "text/html", "utf-8");
        jcLink.setOnClickListener((v)-> {
                ProfileScreenFragment profileScreenFragment=new ProfileScreenFragment();
                // The profile fragment gets no arguments, so the target id travels only through
                // this static global, and it must be set before the switch.
                AppConstantsClass.targetIdGlobal="129";
                tabScreenActivity.SwitchFragment(profileScreenFragment);
        });
        kcLink.setOnClickListener((v)-> {
                ProfileScreenFragment profileScreenFragment=new ProfileScreenFragment();
                AppConstantsClass.targetIdGlobal="175";
                tabScreenActivity.SwitchFragment(profileScreenFragment);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this screen as current in the activity on every resume, including when returning
        // from the profile screen.
        tabScreenActivity.currentFragment="aboutscreen";
    }
}
