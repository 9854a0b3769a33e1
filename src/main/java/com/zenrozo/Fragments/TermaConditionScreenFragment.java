/*
 * Terms screen. It wraps the tndc string resource in an HTML body with justified text and shows it
 * in a WebView. A bottom button returns through TabScreenActivity.backToFragmentFunction. onResume
 * records "term" as the host's current screen.
 */
package com.zenrozo.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;

public class TermaConditionScreenFragment extends Fragment {
    private WebView termAndConditions;
    private Button botButton;
    TabScreenActivity tabScreenActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.term_condition, container, false);
        termAndConditions = (WebView) view.findViewById(R.id.WebView);
        botButton = (Button) view.findViewById(R.id.bottomterm);
        tabScreenActivity = (TabScreenActivity) getActivity();
        // The resource text is passed as an argument to String.format, not as the format string,
        // so any '%' inside it is inserted literally.
        String myData = getActivity().getResources().getString(R.string.tndc);
         String text = "<html><body style=\"text-align:justify\"> %s </body></Html>";
         // loadData takes the whole page as a string with the MIME type and encoding given here,
         // so no network load takes place.
         termAndConditions.loadData(String.format(text, myData), "text/html", "utf-8");
        botButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabScreenActivity.backToFragmentFunction();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This lets the host activity know that the terms screen is in front.
        tabScreenActivity.currentFragment = "term";
    }
}
