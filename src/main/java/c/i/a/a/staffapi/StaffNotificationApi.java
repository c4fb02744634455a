package c.i.a.a.staffapi;

import e.c.h_2;

import i.h0;
import i.w;

import l.d0.i_2;
import l.d0.l_2;
import l.d0.n;
import l.d0.q;

// The staff notification and homework rest api
public interface StaffNotificationApi
{
    /**
     * Sends a general notification to the given sections. Every value is a String, so callers turn
     * section lists, media types and links into text before the call.
     */
    @i_2
    @l_2("Mobile_Staff_Insert_GeneralNotification")
    h_2<h0> insertGeneralNotification
        (
                @n w.b_2 general,
                @q("SectionDetails") String sections,
                @q("TypeOfMedia") String type,
                @q("Msg") String message,
                @q("UserId") String userId,
                @q("SchoolCode") String schoolCode,
                @q("YoutubeUrl") String videoLink
        );

    /**
     * Posts a new homework item. Due date and total marks are Strings too, so their text format is
     * up to the caller; nothing here checks them.
     */
    @i_2
    @l_2("Mobile_Staff_Insert_NewHomeWorkActivity")
    h_2<h0> insertNewHomework
        (
                @n w.b_2 homework,
                @q("staff_id") String staffId,
                @q("ClassId") String classId,
                @q("SectionId") String sectionId,
                @q("SubjectId") String subjectId,
                @q("AssessmentId") String assessmentId,
                @q("TopicName") String topicName,
                @q("TopicTitle") String topicTitle,
                @q("TopicDescription") String topicDescription,
                @q("AssessmentType") String assessmentType,
                @q("TypeOfMedia") String mediaType,
                @q("DueDate") String dueDate,
                @q("TotalMarks") String totalMarks,
                @q("SchoolCode") String schoolCode,
                @q("YoutubeUrl") String youtubeLink
        );

}
