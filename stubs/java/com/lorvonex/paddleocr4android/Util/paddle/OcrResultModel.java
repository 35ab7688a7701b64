// Stand-in for Paddle OCR (com.lorvonex.paddleocr4android.Util.paddle): not served by any registry; one recognised text region (none are ever produced).
package com.lorvonex.paddleocr4android.Util.paddle;

public class OcrResultModel {
}
