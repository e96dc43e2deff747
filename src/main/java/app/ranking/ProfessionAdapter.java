/*
 * Supplies a FlowLayout with one TextView per ProfessionBean. Each view is inflated from the
 * layout resource given to the constructor and labeled with getProfessional.
 */
package app.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.bean.ProfessionBean;
import com.sohu.qianfan.ui.view.flowlayout.FlowAdapter;
import com.sohu.qianfan.ui.view.flowlayout.FlowLayout;

import java.util.List;

/**
 * Description :从业列表 适配器
 */

public class ProfessionAdapter extends FlowAdapter<ProfessionBean> {
    public Context context;
    public final LayoutInflater inflater;
    public int layoutResId;

    public ProfessionAdapter(Context context, int layoutResId,
                             List<ProfessionBean> professions) {
        super(professions);
        this.context = context;
        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(FlowLayout parent, int position, ProfessionBean profession) {
        // A new view is inflated on every call, with no reuse. The cast below requires the
        // layout's root element to be a TextView.
        View v = inflater.inflate(layoutResId, parent, false);
        TextView text = (TextView) v;
        text.setText(profession.getProfessional());
        return v;
    }

    /**
     * Writes the inherited dataList field directly; nothing here asks the FlowLayout to rebuild
     * its views.
     */
    public void setProfessions(List<ProfessionBean> professions) {
        dataList = professions;
    }
}
