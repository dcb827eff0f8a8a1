/*
 * Turns server play-way models into the app's own types by copying fields. convert on a list
 * builds one PlayWayTypeModel per group, whose playWayData holds one SubPlayWayTypeModel per
 * server entry in the same order. The two single-model convert overloads copy the descriptive
 * fields and build the sub model through the generic toSubModel. They then hand over the input's
 * layout list after stamping the class name on each entry, so the result and the input share those
 * layout objects.
 */
package com.ixnetro.lot.helper;

import com.ixnetro.lot.model.CommonPlayWayModel;
import com.ixnetro.lot.model.DefaultPlayWayModel;
import com.ixnetro.lot.model.PlayWayDataModel;
import com.ixnetro.lot.model.PlayWayLayoutModel;
import com.ixnetro.lot.model.PlayWayModel;
import com.ixnetro.lot.model.PlayWayMoreModel;
import com.ixnetro.lot.model.PlayWayTypeModel;
import com.ixnetro.lot.model.SubPlayWayTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 将服务端数据转为自定义的数据类型
 */

public class PlayWayConverter {

    /**
     * Copies the twelve shared fields from either of the two accepted model types; any other type,
     * including null, yields null instead of an empty model.
     */
    private static <T> SubPlayWayTypeModel toSubModel(T model) {
        SubPlayWayTypeModel spt = new SubPlayWayTypeModel();
        if (model instanceof DefaultPlayWayModel) {
            spt.enabled = ((DefaultPlayWayModel) model).enabled;
            spt.groupId = ((DefaultPlayWayModel) model).groupId;
            spt.lotteryId = ((DefaultPlayWayModel) model).lotteryId;
            spt.maxPrize = ((DefaultPlayWayModel) model).maxPrize;
            spt.maxSel = ((DefaultPlayWayModel) model).maxSel;
            spt.minPrize = ((DefaultPlayWayModel) model).minPrize;
            spt.lotteryClassName = ((DefaultPlayWayModel) model).lotteryClassName;
            spt.minSel = ((DefaultPlayWayModel) model).minSel;
            spt.name = ((DefaultPlayWayModel) model).name;
            spt.playId = ((DefaultPlayWayModel) model).playId;
            spt.shortcut = ((DefaultPlayWayModel) model).shortcut;
            spt.sort = ((DefaultPlayWayModel) model).sort;
        } else if (model instanceof PlayWayMoreModel) {
            spt.enabled = ((PlayWayMoreModel) model).enabled;
            spt.groupId = ((PlayWayMoreModel) model).groupId;
            spt.lotteryId = ((PlayWayMoreModel) model).lotteryId;
            spt.maxPrize = ((PlayWayMoreModel) model).maxPrize;
            spt.maxSel = ((PlayWayMoreModel) model).maxSel;
            spt.minPrize = ((PlayWayMoreModel) model).minPrize;
            spt.lotteryClassName = ((PlayWayMoreModel) model).lotteryClassName;
            spt.minSel = ((PlayWayMoreModel) model).minSel;
            spt.name = ((PlayWayMoreModel) model).name;
            spt.playId = ((PlayWayMoreModel) model).playId;
            spt.shortcut = ((PlayWayMoreModel) model).shortcut;
            spt.sort = ((PlayWayMoreModel) model).sort;
        } else {
            spt = null;
        }
        return spt;
    }

    /**
     * Copies the same twelve fields as the generic version but without a type check, so a null
     * argument throws.
     */
    private static SubPlayWayTypeModel toSubModel(PlayWayDataModel data) {
        SubPlayWayTypeModel subModel = new SubPlayWayTypeModel();
        subModel.enabled = data.enabled;
        subModel.groupId = data.groupId;
        subModel.lotteryId = data.lotteryId;
        subModel.maxPrize = data.maxPrize;
        subModel.maxSel = data.maxSel;
        subModel.minPrize = data.minPrize;
        subModel.lotteryClassName = data.lotteryClassName;
        subModel.minSel = data.minSel;
        subModel.name = data.name;
        subModel.playId = data.playId;
        subModel.shortcut = data.shortcut;
        subModel.sort = data.sort;
        return subModel;
    }

    public static ArrayList<PlayWayTypeModel> convert(List<CommonPlayWayModel> list) {
        ArrayList<PlayWayTypeModel> playWayTypeModels = new ArrayList<>();
        // An empty input gives an empty result; the list and each group's playWayData must be
        // non-null.
        for (int i = 0; i < list.size(); i++) {
            List<SubPlayWayTypeModel> subDataModelList = new ArrayList<>();
            PlayWayTypeModel typeModel = new PlayWayTypeModel();
            typeModel.groupId = list.get(i).groupId;
            typeModel.lotteryId = list.get(i).lotteryId;
            typeModel.name = list.get(i).name;
            for (int j = 0; j < list.get(i).playWayData.size(); j++) {
                // Each entry is converted in order, so indexes in subDataModelList match those in
                // the server list.
                subDataModelList.add(PlayWayConverter.toSubModel(list.get(i).playWayData.get(j)));
            }
            typeModel.playWayData = subDataModelList;
            playWayTypeModels.add(typeModel);
        }
        return playWayTypeModels;
    }

    /**
     * Overwrites lotteryClassName on each layout in place; a null list throws.
     */
    private static void setLayoutClassName(List<PlayWayLayoutModel> layouts, String className) {
        for (int i = 0; i < layouts.size(); i++) {
            layouts.get(i).lotteryClassName = className;
        }
    }

    public static PlayWayModel convert (DefaultPlayWayModel model){
        PlayWayModel playWayModel = new PlayWayModel();
        playWayModel.lotteryMethodName = model.lotteryMethodName;
        playWayModel.lotteryClassName = model.lotteryClassName;
        playWayModel.info = model.info;
        playWayModel.lotterySpareMethodName = model.lotterySpareMethodName;
        playWayModel.example = model.example;
        playWayModel.simpleInfo = model.simpleInfo;
        // Casting to Object makes the compiler pick the generic overload, which checks the runtime
        // type, rather than the PlayWayDataModel one.
        playWayModel.subPlayWayModel = toSubModel((Object) model);
        // Runs before the list is handed over, so every layout carries the class name of its play
        // way.
        setLayoutClassName(model.layout, model.lotteryClassName);
        playWayModel.layout = model.layout;
        return playWayModel;
    }

    /**
     * Mirrors the DefaultPlayWayModel overload field for field.
     */
    public static PlayWayModel convert (PlayWayMoreModel model){
        PlayWayModel playWayModel = new PlayWayModel();
        playWayModel.lotteryMethodName = model.lotteryMethodName;
        playWayModel.lotteryClassName = model.lotteryClassName;
        playWayModel.info = model.info;
        playWayModel.lotterySpareMethodName = model.lotterySpareMethodName;
        playWayModel.example = model.example;
        playWayModel.simpleInfo = model.simpleInfo;
        // Same cast as in the other overload; a PlayWayMoreModel is matched by the second
        // instanceof branch.
        playWayModel.subPlayWayModel = toSubModel((Object) model);
        setLayoutClassName(model.layout, model.lotteryClassName);
        playWayModel.layout = model.layout;
        return playWayModel;
    }
}
