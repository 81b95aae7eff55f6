package com.torvalin.spinthewheel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.configureit.citapp.BaseFragment;
import com.configureit.screennavigation.CITCoreActivity;

/**
 * Language screen: lists the languages the app has strings for. A choice is saved as the session
 * "language" and re-creates the activity, which opens Home in that language.
 */
public class Language extends BaseFragment {
    private static final String[] CODES = {"en", "hi"};
    private static final String[] NAMES = {"English", "हिन्दी"};
    public View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The framework shows and hides this screen without destroying its view, so it is
        // inflated once per screen.
        mainView = inflater.inflate(R.layout.language, container, false);
        setV(mainView);
        return mainView;
    }

    @Override
    public void onScreenLoad() {
        super.onScreenLoad();
        ListView list = mainView.findViewById(R.id.LIST_Language);
        list.setAdapter(new ArrayAdapter<>(mainView.getContext(), android.R.layout.simple_list_item_1, NAMES));
        list.setOnItemClickListener((parent, view, position, id) -> {
            CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", CODES[position], true);
            requireActivity().recreate();
        });
    }
}
