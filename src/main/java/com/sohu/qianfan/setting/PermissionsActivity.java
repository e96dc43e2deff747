/*
 * Lists a fixed set of permission names with the reason each is used, one row per entry, and every
 * row launches SettingsLauncher with REQUEST_CODE when tapped. PERMISSIONS is read directly by
 * PermissionAdapter, so adding a pair adds a row. Row views are recycled through ViewHolder tags.
 */
package com.sohu.qianfan.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import com.sohu.qianfan.qfpermission.SettingsLauncher;

public class PermissionsActivity extends BaseActivity {
    public static final String TAG = "PermissionsActivity";
    /**
     * Request code passed to SettingsLauncher when any row is tapped.
     */
    public static final int REQUEST_CODE = 2;
    /**
     * Each inner array needs at least two entries: index 0 is the row title and index 1 its
     * description.
     */
    public static final String[][] PERMISSIONS = new String[][]{
            {"允许使用您的位置信息", "为向您提供定位开播位置服务"},
            {"允许使用您的相机", "为向您提供更换头像、录制视频、直播、发布动态服务"},
            {"允许使用您的存储权限", "为向您提供观看礼物动效、更换头像、上传视频、发布动态服务"},
            {"允许使用您的麦克风", "为向您提供手机直播、录制视频时上传声音的服务"},
            {"允许访问您的设备信息", "为实施反作弊及为各个业务接口提供防伪保护"},
            {"允许使用您的日历", "为向您提供直播节目上线预约提醒服务"},
    };
    public ListView permissionList;

    public static void start(Context context) {
        Intent intent = new Intent(context, PermissionsActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, since
        // there is no existing task to join.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_permissions, "系统权限");
        initViews();
        // initViews must run first so permissionList is not null here.
        permissionList.setAdapter(new PermissionAdapter());
    }

    public void initViews() {
        permissionList = findViewById(R.id.lv_permission_list);
    }

    public class PermissionAdapter extends BaseAdapter {
        public LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public String[] getItem(int position) {
            // Returns a new two-element array rather than the stored row, so callers cannot alter
            // PERMISSIONS through it.
            return new String[]{PERMISSIONS[position][0], PERMISSIONS[position][1]};
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public int getCount() {
            return PERMISSIONS.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String[] data = getItem(position);
            ViewHolder holder;
            // Only newly inflated rows get a holder and a click listener; recycled rows keep
            // theirs, which works because every row does the same thing.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_permission, parent, false);
                holder.nameText = convertView.findViewById(R.id.tv_permission_name);
                holder.descText = convertView.findViewById(R.id.tv_permission_desc);
                convertView.setTag(holder);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsLauncher.startSettingsFromActivity(activity, REQUEST_CODE);
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text is rebound on every call so a recycled row shows its new position's data.
            holder.nameText.setText(data[0]);
            holder.descText.setText(data[1]);
            return convertView;
        }
    }

    public class ViewHolder {
        public TextView nameText;
        public TextView descText;
    }
}
