/*
 * Lists the materials of a live stream of one material type. The stream id and type come from the
 * arguments in onAttach. onCreate then asks LiveLogic for a first page of 10 from an empty marker.
 * Each reply goes to the delegate. The selection callback given to newInstance can be read through
 * getMaterialsListener.
 */
package com.cz.wakkaa.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Materials;
import com.cz.wakkaa.api.live.bean.MaterialsResp;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.MaterialsFragmentDelegate;

public class MaterialsFragment extends BaseFragment<MaterialsFragmentDelegate> {
  private String type;
  private String liveId;
  private LiveLogic liveLogic;
  /**
   * Set by newInstance for this fragment only. It is not kept in the arguments, so a fragment the
   * system recreates has none.
   */
  private OnMaterialsListener materialsListener;


  /**
   * Callers have to check for null.
   */
  public OnMaterialsListener getMaterialsListener() {
    return materialsListener;
  }

  public static MaterialsFragment newInstance(String liveId, String type, OnMaterialsListener listener) {
    MaterialsFragment fragment = new MaterialsFragment();
    Bundle bundle = new Bundle();
    bundle.putString("liveId", liveId);
    bundle.putString("type", type);
    fragment.setArguments(bundle);
    fragment.materialsListener = listener;
    return fragment;
  }

  @Override public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // Missing keys give empty strings; with no arguments at all, both fields stay null.
      liveId = bundle.getString("liveId", "");
      type = bundle.getString("type", "");
    }
  }

  @Override protected Class<MaterialsFragmentDelegate> getDelegateClass() {
    return MaterialsFragmentDelegate.class;
  }

  @Override protected void onCreate() {
    super.onCreate();
    liveLogic = findLogic( new LiveLogic(this));
    // Runs after liveLogic is set, since findMaterials uses it; later calls to findMaterials pass
    // their own marker and limit.
    findMaterials("", 10);
  }

  public void findMaterials(String marker, int limit) {
    // Sends the stream id and type read in onAttach.
    liveLogic.findMaterials(liveId, type, marker, limit);
  }



  @Override protected void onSuccess(int requestId, Object response, String responseCode) {
    super.onSuccess(requestId, response, responseCode);
    if (requestId == R.id.live_find_materials) {
      MaterialsResp resp = (MaterialsResp) response;
      // The response is passed to the delegate as it is, even when it is null.
      viewDelegate.setData(resp);
    }
  }

  @Override protected void onFailure(int requestId, Object response, String responseCode, String errmsg) {
    super.onFailure(requestId, response, responseCode, errmsg);
    if (requestId == R.id.live_find_materials) {
      // A failure clears both the load view and the progress dialog, so whichever one is showing
      // is hidden.
      viewDelegate.hideLoadView();
      viewDelegate.hideProgress();
      viewDelegate.showToast(errmsg);
    }
  }

  public interface OnMaterialsListener {
    void onMaterialsSelected(Materials materials);
  }

}
