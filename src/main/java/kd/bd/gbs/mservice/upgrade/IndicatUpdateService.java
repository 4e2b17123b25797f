/*
 * Has no members; ServiceFactory hands out one shared instance of it under the name
 * IndicatUpdateService.
 */
package kd.bd.gbs.mservice.upgrade;

public class IndicatUpdateService {
}
