/*
 * Wraps one evaluation using OrderPageModel's inner Evaluation class.
 */
package com.welsaro.automarket.user.app.http.model.mine;

public class EvaluationModel {
    public OrderPageModel.Evaluation evaluation;
}
