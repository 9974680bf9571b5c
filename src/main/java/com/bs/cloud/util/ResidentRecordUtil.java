/*
 * Fetches signed resident records from cas.residentService, merges them into the locally cached
 * list and hands a filtered, sorted list to an OnResidentRecordListener. getResidentRecord posts
 * the request through NetClient. On a successful reply, MyObservableOnSubscribe runs on an io
 * thread, merges and sorts the records and writes the cache through LocalDataUtil; the observer
 * field then delivers the result on the main thread. The stored operate time is sent as operTime
 * so the request can be incremental. The listener can be set through the constructor or
 * setOnResidentRecordListener, and every callback is skipped while it is null.
 */
package com.bs.cloud.util;

import android.support.v4.util.ArrayMap;

import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.home.IndexVo;
import com.bs.cloud.model.resident.ResidentAndTeamVo;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.model.team.TeamVo;
import com.bs.cloud.net.http.NetClient;
import com.bsoft.baselib.model.http.ResultModel;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResidentRecordUtil {

    private OnResidentRecordListener recordListener;
    private BaseActivity baseActivity;
    private boolean isReset = false;
    /**
     * Gets the merged list on the main thread and forwards it to the listener; onError goes to
     * onFaile. The listener field is read at delivery time, so a listener set after the request
     * was sent still gets the result.
     */
    private Observer observer = new Observer<ResultModel<List<ResidentRecordVo>>>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResultModel<List<ResidentRecordVo>> result) {
            //成功
            if (recordListener != null) {
                recordListener.onSuccess(result);
            }
        }

        @Override
        public void onError(Throwable e) {
            //失败
            if (recordListener != null) {
                recordListener.onFaile(e);
            }
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * 居民档案
     */
    public ResidentRecordUtil(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * 居民档案
     */
    public ResidentRecordUtil(BaseActivity baseActivity, OnResidentRecordListener recordListener) {
        this.baseActivity = baseActivity;
        this.recordListener = recordListener;
    }

    public void setOnResidentRecordListener(OnResidentRecordListener listener) {
        this.recordListener = listener;
    }

    /**
     * onPrepare comes before the request is sent, then onSuccess or onFaile. A server reply whose
     * isSuccess() is false also arrives through onSuccess, carrying message and statue but no
     * data.
     */
    public interface OnResidentRecordListener {
        void onPrepare();

        void onSuccess(ResultModel<List<ResidentRecordVo>> result);

        void onFaile(Throwable throwable);
    }

    /**
     * 获取居民档案·列表
     */
    public void getResidentRecord(List<String> mpiIds) {
        // Passes no team or keyword filter, so only the mpiId filter narrows the list.
        getResidentRecord(null, null, mpiIds);
    }

    /**
     * 获取居民档案·列表
     */
    public void getResidentRecord(List<String> teamIds, String keyword) {
        // Copies teamIds into an ArrayList because the three-argument overload takes that type;
        // mpiIds stays null.
        getResidentRecord(teamIds == null ? null : new ArrayList<>(teamIds), keyword, null);
    }

    /**
     * 组装团队id
     *
     * @param teamList 团队列表
     * @return 团队id以逗号分隔
     */
    public String giveTeamId(List<TeamVo> teamList) {
        // Joins team ids with commas and drops the trailing comma, e.g. teams 3 and 7 give "3,7".
        // A null or empty list gives "".
        StringBuilder teamIds = new StringBuilder();
        if (teamList != null) {
            for (TeamVo teamVo : teamList) {
                teamIds.append(teamVo.teamId);
                teamIds.append(",");
            }
            if (teamIds.length() > 0) {
                teamIds.deleteCharAt(teamIds.length() - 1);
            }
        }
        return teamIds.toString();
    }

    /**
     * 获取居民档案·列表
     */
    public void getResidentRecord(ArrayList<String> teamIds, String keyword, List<String> mpiIds) {
        // Only the request args depend on the cache. The teamIds, keyword and mpiIds filters are
        // applied on the client after the merge.
        if (recordListener != null) {
            recordListener.onPrepare();
        }
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.residentService");
        headers.put("X-Service-Method", "getSignResidentAndTeamIdsList");
        headers.put("X-Access-Token", baseActivity.application.getAccessToken());
        IndexVo indexVo = baseActivity.application.getIndexInfo();
        List bodyList = new ArrayList<>();
        Map args = new ArrayMap<>();
        // 增量更新
        Long operTime = LocalDataUtil.getInstance().getResidentTime();
        // A stored time of 0 means there is no cache, so operTime is left out and the full list is
        // requested. Otherwise the time is sent in yyyy-MM-dd HH:mm:ss form.
        if (operTime != 0) {
            args.put("operTime", DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss", operTime));
        }
        args.put("tenantId", "hcn.chaoyang");
        List<TeamVo> teamVoList = LocalDataUtil.getInstance().getResidentTeam();
        // Team ids come from the team list stored by the last merge, falling back to the index
        // info. When both are missing, no teamId is sent.
        if (teamVoList != null && !teamVoList.isEmpty()) {
            args.put("teamId", giveTeamId(teamVoList));
        } else if (indexVo != null) {
            args.put("teamId", indexVo.giveTeamId());
        }
        bodyList.add(args);

        NetClient.Listener<ResidentAndTeamVo> listener = new NetClient.Listener<ResidentAndTeamVo>() {
            @Override
            public void onSuccess(ResultModel<ResidentAndTeamVo> result) {
                if (result.isSuccess()) {
                    // The stream is bound to the activity lifecycle and ends at DESTROY, so no
                    // result reaches the observer after the activity is destroyed.
                    Observable.create(new MyObservableOnSubscribe(result, teamIds, keyword, mpiIds,
                            indexVo != null ? indexVo.getTeamIds() : null))
                            .subscribeOn(Schedulers.io())
                            .compose(RxLifecycle.bindUntilEvent(baseActivity.lifecycle(), ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(observer);

                } else {
                    //失败
                    if (recordListener != null) {
                        // A reply that is not successful still goes to onSuccess, with only
                        // message and statue, so the caller can show the server's message.
                        ResultModel<List<ResidentRecordVo>> resultModel = new ResultModel<>();
                        resultModel.message = result.message;
                        resultModel.statue = result.statue;
                        recordListener.onSuccess(resultModel);
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                // Transport failures reach onFaile directly and leave the cache untouched.
                if (recordListener != null) {
                    recordListener.onFaile(throwable);
                }
            }

            @Override
            public void onPrepare() {
            }
        };
        NetClient.post(baseActivity, "*.jsonRequest", headers, bodyList,
                ResidentAndTeamVo.class, listener);
    }

    /**
     * Runs the merge off the main thread. It builds on the cached list, applies the reply, writes
     * the cache back, then emits one filtered result followed by completion.
     */
    private class MyObservableOnSubscribe implements ObservableOnSubscribe<ResultModel<List<ResidentRecordVo>>> {
        private ResultModel<ResidentAndTeamVo> result;
        private ArrayList<ResidentRecordVo> localRecord;
        private ArrayList<String> teamIds;
        private String keyword;
        private List<String> mpiIds;
        ArrayList<Integer> localTeamIdArr;

        public MyObservableOnSubscribe(ResultModel<ResidentAndTeamVo> result,
                                       ArrayList<String> teamIds,
                                       String keyword,
                                       List<String> mpiIds,
                                       ArrayList<Integer> localTeamIdArr) {
            this.result = result;
            this.teamIds = teamIds;
            this.keyword = keyword;
            this.mpiIds = mpiIds;
            this.localTeamIdArr = localTeamIdArr;
        }

        @Override
        public void subscribe(ObservableEmitter<ResultModel<List<ResidentRecordVo>>> emitter) throws Exception {
            // The cache is reused only when both the list and its time are present. A time of 0
            // starts from an empty list, so the reply replaces everything.
            List<ResidentRecordVo> localRecordTemp = LocalDataUtil.getInstance().getResident();
            Long resident_time = LocalDataUtil.getInstance().getResidentTime();
            //本地缓存不为空则在其基础上更新
            if (localRecordTemp != null && resident_time != 0) {
                localRecord = new ArrayList<>(localRecordTemp);
            } else {
                localRecord = new ArrayList<>();
            }

            if (!result.isEmpty()) {
                // Tracks the largest operateTime in the reply, e.g. times 100 and 250 store 250 as
                // the next incremental time.
                Long operateTime = 0L;
                if (result.data.list != null && !result.data.list.isEmpty()) {
                    for (ResidentRecordVo vo : result.data.list) {
                        if (vo.operateTime > operateTime) {
                            operateTime = vo.operateTime;
                        }
                        // A cached record with the same mpiId is removed first. An updated record
                        // therefore replaces the old one, and a record whose signBigState is no
                        // longer "2" leaves the cache.
                        int index = isHaveInLocal(vo);
                        if (index != -1) {
                            localRecord.remove(index);
                        }
                        if (SignDocStateUtil.isBigSigned(vo.signBigState)) {
                            vo.giveHeaderWord();//对全名按拼音排序的时候用
                            // The header must be exactly one letter; anything else, such as a
                            // digit or a longer word, becomes "#" so that sort puts it last.
                            if (!vo.headerWord.toUpperCase().matches("[a-zA-Z]")) {
                                vo.headerWord = "#";
                            }
                            localRecord.add(vo);
                        }
                    }
                }
                // Records whose team is not in the returned team list are dropped. contains relies
                // on TeamVo equality with a TeamVo built from the record's team id. A null team
                // list keeps all records.
                if (result.data.teamList != null) {
                    ArrayList<ResidentRecordVo> resident = new ArrayList<>();
                    for (ResidentRecordVo resident1 : localRecord) {
                        if (!result.data.teamList.contains(new TeamVo(resident1.gainTeamIdInt()))) {
                            resident.add(resident1);
                        }
                    }
                    if (!resident.isEmpty()) {
                        localRecord.removeAll(resident);
                    }
                }

                //排序
                PingYinUtil.sort(localRecord);
                // The time is written only when the reply held records with a time, so a reply
                // without records keeps the previous time.
                if (operateTime != 0) {
                    LocalDataUtil.getInstance().setResidentTime(operateTime);
                }
                // The merged list is stored before filtering, so the filters below never shrink
                // the cache.
                LocalDataUtil.getInstance().setResident(localRecord);
                LocalDataUtil.getInstance().setResidentTeam(result.data.teamList);
                // The index info gets the new team list too, so the next request's fallback team
                // ids match it.
                IndexVo indexVo = baseActivity.application.getIndexInfo();
                if (indexVo != null) {
                    indexVo.teamList = result.data.teamList;
                    baseActivity.application.setIndexInfo(indexVo);
                }

            }
            // The filters combine: a record stays only if it passes each filter given. An empty
            // teamIds or mpiIds list means no filter. Any non-null keyword is applied, and ""
            // keeps every name.
            if ((teamIds != null && teamIds.size() > 0) || keyword != null || (mpiIds != null && mpiIds.size() > 0)) {
                for (Iterator<ResidentRecordVo> it = localRecord.iterator(); it.hasNext(); ) {
                    ResidentRecordVo vo = it.next();
                    // isRemove stops a second it.remove() on the same record, which would throw
                    // IllegalStateException.
                    boolean isRemove = false;
                    if (teamIds != null && teamIds.size() > 0) {
                        if (!teamIds.contains(vo.teamId)) {
                            isRemove = true;
                            it.remove();
                        }
                    }
                    if (!isRemove && mpiIds != null && mpiIds.size() > 0) {
                        if (!mpiIds.contains(vo.mpiId)) {
                            isRemove = true;
                            it.remove();
                        }
                    }
                    if (!isRemove && keyword != null) {
                        if (!vo.personName.contains(keyword)) {
                            //名字不含关键字则移除
                            it.remove();
                        }
                    }
                }
            }
            // message and statue come from the network reply. data is the filtered list even when
            // result.isEmpty() skipped the merge and only the cache was used.
            ResultModel<List<ResidentRecordVo>> list = new ResultModel<>();

            list.data = localRecord;
            list.message = result.message;
            list.statue = result.statue;
            emitter.onNext(list);
            emitter.onComplete();
        }

        /**
         * Linear search by mpiId that returns the index of the first match, or -1. Cached records
         * with a null mpiId never match.
         */
        private int isHaveInLocal(ResidentRecordVo vo) {
            if (vo == null) {
                return -1;
            }
            int index = -1;
            for (int i = 0; i < localRecord.size(); i++) {
                ResidentRecordVo vo1 = localRecord.get(i);
                if (vo1.mpiId != null && vo1.mpiId.equals(vo.mpiId)) {
                    index = i;
                    break;
                }
            }
            return index;
        }
    }
}
