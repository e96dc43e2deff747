/*
 * Feeds a flow layout with labels: each label becomes a TextView inflated from layoutId that shows
 * its tag name, and a label counts as enabled only when the selected list contains it.
 */
package label;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.modules.mylabel.LabelBean;
import com.sohu.qianfan.ui.view.flowlayout.FlowAdapter;
import com.sohu.qianfan.ui.view.flowlayout.FlowLayout;

import java.util.List;

public class LabelAdapter extends FlowAdapter<LabelBean> {
    public Context context;
    public int layoutId;
    public List<LabelBean> selectedLabels;

    public final LayoutInflater inflater;


    public LabelAdapter(Context context, int layoutId, List<LabelBean> allLabels, List<LabelBean> selectedLabels) {
        super(allLabels);
        this.context = context;
        this.layoutId = layoutId;
        this.selectedLabels = selectedLabels;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(FlowLayout parent, int position, LabelBean bean) {
        // Inflated with attachToRoot false, so the parent supplies the layout params but the view
        // comes back unattached for the flow layout to add.
        TextView tv = (TextView) inflater.inflate(layoutId, parent, false);
        tv.setText(bean.getTagName());
        return tv;
    }

    public void setLabels(List<LabelBean> labels) {
        this.dataList = labels;
    }

    @Override
    public boolean isItemEnabled(int position, LabelBean bean) {
        // contains() relies on LabelBean equality; a null selected list enables nothing.
        return selectedLabels != null && selectedLabels.contains(bean);
    }

}
