/*
 * Pairs a raw JSON string with a tag string, both empty by default.
 */
package newframework.newdatamodel

class ScoreOverViewModel {
      var jsonData=""
      var dataTag=""
}
