package com.quavarel.shelf.sdk.db.dao;

import com.quavarel.shelf.sdk.bean.plan.db.IDTPhoto;

import java.util.List;

/**
 * Photo records (table IDTPhoto). A row with `delete` 1 is soft-deleted: the finders and counts
 * skip it.
 */
public abstract class PhotoDao {

    public abstract long[] insertPhotos(IDTPhoto... photos);

    public abstract int deletePhotos(IDTPhoto... photos);

    public abstract int updatePhotos(IDTPhoto... photos);

    /**
     * Makes the photo the one live photo at its position (plan item, task, questionnaire,
     * question, group, x, y): another photo that findPhoto finds there is removed, then this one is
     * inserted or replaced by id. Returns the number of earlier photos removed (0 or 1). The Impl
     * runs this in one transaction.
     */
    public int savePhoto(IDTPhoto photo) {
        IDTPhoto stored = findPhoto(photo.getPlanItemId(), photo.getTaskCode(),
                photo.getQuestionNaireId(), photo.getQuestionId(), photo.getGroupId(),
                photo.getX(), photo.getY());
        int removed = 0;
        if (stored != null && !stored.getId().equals(photo.getId())) {
            removed = deletePhotos(stored);
        }
        insertPhotos(photo);
        return removed;
    }

    /** Removes every row of one photo group, flagged or not. */
    public abstract int deleteByPosition(String planItemId, String taskCode, int questionnaireId,
            int questionId, int questionType, int groupId);

    /** Sets status 1 and the server's contentId on the photo with this id. */
    public abstract int countByTask(String id, String contentId);

    /** The number of the plan item's photos not deleted. */
    public abstract int countByPlanItem(String planItemId);

    /** The number of the plan item's photos uploaded (status 1) and not deleted. */
    public abstract int countUploadedPhotos(String planItemId);

    public abstract List<IDTPhoto> findByGroup(String planItemId, String taskCode,
            int questionnaireId, int questionId, int questionType, int groupId);

    public abstract List<IDTPhoto> findByQuestion(String planItemId, String taskCode,
            int questionnaireId, int questionId, int questionType);

    public abstract List<IDTPhoto> findByPlanItem(String planItemId);

    public abstract IDTPhoto findPhoto(String planItemId, String taskCode, int questionNaireId,
            int questionId, int groupId, int x, int y);
}
