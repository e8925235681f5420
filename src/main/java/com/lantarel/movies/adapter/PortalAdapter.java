/*
 * ListView adapter for saved playlists. Each row shows the user's name and an expiry date, found
 * by matching the user's URL against userInfoModels without regard to case. A "connected" label
 * appears only on the row whose position equals the last playlist position stored in shared
 * preferences.
 */
package com.lantarel.movies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantarel.movies.R;
import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.UserInfoModel;
import com.lantarel.movies.models.UserModel;

import java.util.List;

public class PortalAdapter extends BaseAdapter {
    /**
     * Reassigned in every getView call, so these hold only the views of the most recently bound
     * row.
     */
    TextView txt_name, txt_url, txt_connected;
    List<UserModel> userModels;
    List<UserInfoModel> userInfoModels;
    SharedPreferenceHelper sharedPreferenceHelper;
    private LayoutInflater inflater;
    Context context;
    int last_position;

    public PortalAdapter(Context context, List<UserModel> userModels, List<UserInfoModel> userInfoModels) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.userModels = userModels;
        this.userInfoModels = userInfoModels;
        this.context = context;

    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        if (userModels == null){
            return 0;
        }else {
            return userModels.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return userModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = inflater.inflate(R.layout.portal_item, parent, false);
        }
        txt_name = convertView.findViewById(R.id.txt_name);
        txt_url = convertView.findViewById(R.id.txt_url);
        txt_connected = convertView.findViewById(R.id.txt_connected);

        UserModel userModel = userModels.get(position);
        txt_name.setText(userModel.getName());
        txt_url.setText(getExpiredDate(userModel));
        // The stored position is read on each bind, so the connected label follows the latest
        // saved value after a notifyDataSetChanged.
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        last_position = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        if(position == last_position){
            txt_connected.setVisibility(View.VISIBLE);
        }else {
            txt_connected.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The first info entry whose URL matches wins. With no match, an empty string is shown.
     */
    private String getExpiredDate(UserModel userModel) {
        for (int i = 0; i < userInfoModels.size(); i++) {
            if (userModel.getUrl().equalsIgnoreCase(userInfoModels.get(i).getUrl())){
                return userInfoModels.get(i).getExpired_date();
            }
        }
        return "";
    }
}
