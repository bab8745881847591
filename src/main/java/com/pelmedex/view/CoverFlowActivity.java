/*
 * Shows a CoverFlow gallery filled by a background load. onCreate takes the ids of the primary
 * navigation row whose type is -1 and starts a MultiTypeLoadTask that shares its adapter with the
 * gallery; the gallery then starts at position 1.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.os.Bundle;

import cn.pelmedex.ibidu.R;

import com.pelmedex.nav.NavManager;
import com.pelmedex.model.AreaItem;

public class CoverFlowActivity extends Activity {

    private MultiTypeLoadTask loadTask;
    private static CoverFlowActivity instance;


    public CoverFlowActivity() {
        // Each new instance overwrites the static field.
        instance = this;
    }
     
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gallery_view);
        
        CoverFlow coverFlow = (CoverFlow) findViewById(R.id.gallery_flow);
        CoverFlowAdapter coverImageAdapter = new CoverFlowAdapter(this,2);
        AreaItem[] areaItem =NavManager.getInstance().getPrimaryRows();

        String[] tids = null;
        // If several rows have type -1, the ids of the last one are used; if none does, tids stays
        // null and is still passed to the task.
        for (int i = 0; i < areaItem.length; i++) {
            if (areaItem[i].getType() == -1) {
                tids = areaItem[i].getIds();
              
            }
        }
        
        loadTask = new MultiTypeLoadTask(this,coverImageAdapter,2);
        loadTask.execute(tids);
        coverFlow.setAdapter(coverImageAdapter);
        coverFlow.setSelection(1);
      
        
    }
    
}
