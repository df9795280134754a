/*
 * Holds the feedback request body as two plain classes with public fields, with Feedback wrapping
 * FeedbackContent.
 */
package com.teltenor.cleaner.modules.feedback.jsonbean;

/**
 * JSON body of a feedback post: {"feedback": {"email": ..., "content": ...}}.
 */
public class FeedBackInfo {

    public static class Feedback {
        public FeedbackContent feedback;
    }

    public static class FeedbackContent {
        public String email;
        public String content;
    }
}
